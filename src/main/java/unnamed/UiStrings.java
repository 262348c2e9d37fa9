/*
 * Holds interface text as single-entry arrays and builds the menu commands shared by all screens.
 * Commands are created lazily per index from the label row chosen by labelSet. They are then
 * cached, so every screen receives the same Command instance for an index.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class UiStrings
{
	public static final String[] appTitle=
	{
		"行動字典"
	};        // 程式名稱
	public static final String[] waitMessage=
	{
		"請稍候..."
	}; 	// 本次搜尋的等待訊息
	public static final String[] queryLabel=
	{
		"查詢"
	};      	// 顯示查詢結果項目
	public static final String[] bookmarkLabel=
	{
		"書籤"
	};     	// 顯示書籤項目
	public static final String[] bookmarkFullMessage=
	{
		"書籤容量已滿，加入此字彙會刪除書籤中最早一筆記錄。\n\n請問是否確定要加入新書籤？"
	}; 	// 當使用者加入新書籤，而其數目已達到預訂之限制時
	public static final String[] addedMessage=
	{
		"此字彙已成功加入書籤！"
	};              // 當使用者加入新書籤
	public static final String[] historyLabel=
	{
		"歷史查詢"
	};    // 顯示歷史資料項目
	public static final String[] versionPrefix=
	{
		"Version "
	};      // 顯示版本時的前綴字
	public static final String[] copyrightText=
	{
		"Copyright(c) 2005"
	};      // 著作權之訊息
	public static final String[] vendorName=
	{
		"Example Software Co."
	};       // 廠商名稱
	public static final String[] rightsText=
	{
		"All rights reserved."
	};        // 保留所有權利
	public static final String[] vendorUrl=
	{
		"http://www.sample-soft.example"
	};  // 廠商網址
	public static final String[] helpLabel=
	{
		"說明"
	};           // 顯示字典操作說明項目
	/**
	 * Four help pages, in order: main screen, result screen, history, bookmarks.
	 */
	public static final String[] helpText=
	{
		// 字典操作說明
		"主畫面中包括了輸入區及查詢列表。\n在主畫面利用觸控筆點擊輸入區，則可使用手寫及系統任一輸入法進行輸入。\n只要於輸入區輸入任意字，查詢列表會自動找到同字串開頭的字。\n利用觸控筆選擇所要瀏覽的資料，即可到查詢結果。\n按「上/下」鍵選擇欲查詢的字，並按確認鍵，亦可到查詢結果。\n利用觸控筆點擊「上/下」翻頁圖示，可上下翻頁查詢。\n按「清除」可刪除輸入區已輸入的字。\n若要看之前查詢過的單字，可進入選單內的「歷史」選項。\n若要看之前所設定的書籤，可進入選單內的「書籤」選項。",
		// 查詢結果畫面的說明
		"查詢結果畫面中包括了音標及翻譯。\n若翻譯資料超過一頁，利用觸控筆點擊「上/下」翻頁圖示，可上下翻頁瀏覽，亦可按「上下」鍵做上下翻頁。\n利用觸控筆點擊畫面中「藍字加底線」的翻譯，可返回主畫面，並查詢此翻譯字，進行交叉查詢。亦可使用「左/右」鍵選擇某一條解釋，並按「確定」鍵進行交叉查詢。\n若畫面上沒有任何翻譯被選擇，按「確定」鍵後則會返回主畫面，並停留在上一次查詢的清單。\n若想記錄此筆資料以便日後方便查詢的話，可選擇「加入書籤」選單功能，將其記錄起來。\n書籤的總數為15筆。",
		// 歷史畫面的說明
		"歷史畫面會自動記錄最近查詢的15個單字。\n利用觸控筆選擇欲查詢的字，即可查詢此單字。\n利用觸控筆點擊「上/下」翻頁圖示，可上下翻頁查詢。\n利用「上/下」鍵選到反白的單字上，按「確認」鍵，亦可查詢此單字。",
		// 書籤畫面的說明
		"書籤畫面顯示被設為書籤的單字。\n利用觸控筆選擇欲查詢的字，即可查詢此單字。\n利用觸控筆點擊「上/下」翻頁圖示，可上下翻頁查詢。\n利用「上/下」鍵選到反白的單字上，按「確認」鍵，亦可查詢此單字。\n若要刪除書籤，請選擇欲刪除的書籤，再進入選單內，然後選擇「刪除」。\n選擇「刪除全部」則會刪除全部的書籤。\n刪除操作將無法復原。"
	};
	/**
	 * One slot per label; null means that command is not built yet.
	 */
	private static Command[] commands;
	// 指令名稱，依 labelSet 選擇語系
	private static final String[][] commandLabels=
	{
		{
			"返回", "確定", "刪除", "刪除全部", "說明", "關於",
			"退出", "清除", "歷史", "書籤", "書籤", "取消"
		}
	};
	/**
	 * Selects the row of commandLabels, where only row 0 exists. It is read only when a command is
	 * first built, so a later change leaves cached commands unchanged.
	 */
	public static int labelSet=0;
	/**
	 * Builds the command on first request, then adds the cached instance to screen. Listeners can
	 * therefore compare it by identity with getCommand. Index must be 0..11.
	 */
	public static final Command attachCommand(Displayable screen, int index)
	{
		Command command;
		if((command=commands[index])==null)
		{
			// Index 0 maps to BACK, 1 to OK, 11 to CANCEL and the rest to SCREEN, all with
			// priority 0. Labels 9 and 10 share text but become distinct commands.
			if(index==0)
			   command=new Command(commandLabels[labelSet][index], Command.BACK, 0);
			else if(index==1)
			   command=new Command(commandLabels[labelSet][index], Command.OK, 0);
			else if(index==11)
			   command=new Command(commandLabels[labelSet][index], Command.CANCEL, 0);
			else
			   command=new Command(commandLabels[labelSet][index], Command.SCREEN, 0);
			commands[index]=command;
		}
		screen.addCommand(command);
		return command;
	}
	/**
	 * Returns null until attachCommand has built that index.
	 */
	public static final Command getCommand(int index)
	{
		return commands[index];
	}
	
	static
	{
		// Sizes the cache from the label count of row 0, giving twelve slots.
		commands=new Command[commandLabels[0].length];
	}
}
