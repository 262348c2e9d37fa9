/*
 * Pairs a Match with its row; the no-argument form sets position -1.
 */
package unnamed;

public final class SearchResult
{
	public Match match;
	public short position;
	public SearchResult(Match match, short position)
	{
		this.match=match;
		this.position=position;
	}
	public SearchResult()
	{
		position=-1;
	}
}
