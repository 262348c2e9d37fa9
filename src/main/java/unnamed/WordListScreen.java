/*
 * Shows a paged list of the entries stored in XDict.appData list 0 under a title, with
 * previous/next buttons and menu commands. topIndex is the entry on the first row and
 * selectedIndex the row within the page, so the chosen entry is topIndex + selectedIndex.
 * refreshItems copies the current page into the ListBox after topIndex or the list changes. Fire
 * passes the chosen entry to the listener screen with setText and shows that screen; other
 * commands delete one entry, clear the list, open help or info, go back, or exit.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import src.XDict;

public final class WordListScreen extends BaseCanvas implements CommandListener, ScreenHost
{
    /**
     * A row within the visible page, not an index into the stored list.
     */
    public int selectedIndex;
    /**
     * Index of the stored entry shown on the list's first row.
     */
    public int topIndex = 0;

    public ListBox list;
    private ButtonWidget nextButton;
    private ButtonWidget prevButton;

    public WordListScreen(ScreenHost listener)
    {
        super(listener);

        selectedIndex = 0;

        // Commands 1, 2 and 3 are attached only if entries exist at construction. commandAction
        // still checks the count, since entries can be removed later.
        if (XDict.appData.count(0) > 0)
            UiStrings.attachCommand(this, 1);

        UiStrings.attachCommand(this, 0);

        if (XDict.appData.count(0) > 0) {
            UiStrings.attachCommand(this, 2);
            UiStrings.attachCommand(this, 3);
        }

        UiStrings.attachCommand(this, 4);
        UiStrings.attachCommand(this, 5);
        UiStrings.attachCommand(this, 6);

        this.setCommandListener(this);

        // The list starts below the title line that paint draws at y = 3.
        int rowTop = Font.getDefaultFont().getHeight() + 5;

        try
        {
            // A 20-pixel strip on the right, after a 3-pixel gap, holds the two buttons.
            final int scrollBarWidth = 20;
            int top = 0;

            list = new ListBox(3, rowTop, getWidth() - scrollBarWidth - 3, getHeight() - top - 7, this);
            addWidget(list);
            int buttonTop = rowTop;

            prevButton = new ButtonWidget(getWidth() - scrollBarWidth - 3, buttonTop, getWidth(), buttonTop + 20, this, 0);
            // Both buttons start disabled; updateButtons sets their state on each paint.
            prevButton.setEnabled(false);

            addWidget(prevButton);
            // nextButton's 20-pixel height starts 21 pixels above the bottom of the last visible
            // list row, so it ends 1 pixel above that bottom.
            buttonTop = rowTop + list.visibleCount * list.lineHeight;
            buttonTop -= 21;
            nextButton = new ButtonWidget(getWidth() - scrollBarWidth - 3, buttonTop, getWidth(), buttonTop + 20, this, 1);
            nextButton.setEnabled(false);

            addWidget(nextButton);
        }
        catch (LayoutException ex)
        {
            ex.printStackTrace();
        }

        refreshItems();
        // The screen shows itself as soon as it is built.
        XDict.showScreen(this);
    }

    public final void handleCommand(int id)
    {
        // Ids 0 and 1 are the ids given to prevButton and nextButton: 1 pages forward and 0 pages
        // back.
        int entryCount = XDict.appData.count(0);

        switch (id)
        {
            case 1:
                topIndex += list.visibleCount;

                // Forward paging is clamped so the last page is full. With 25 entries and 10 rows,
                // topIndex 10 becomes 20 and then 15.
                if (topIndex + list.visibleCount >= entryCount)
                {
                    topIndex = entryCount - list.visibleCount;
                }

                refreshItems();
                break;

            case 0:
                topIndex -= list.visibleCount;

                if (topIndex < 0)
                {
                    topIndex = 0;
                }

                refreshItems();
                break;
        }
    }

    public final void select(Cursor cursor)
    {
        // keyPressed reads the row from list.selected, so the fire action uses the list's own
        // selection.
        selectedIndex = cursor.row;
        keyPressed(XDict.keyFire);
    }

    public final void refreshItems()
    {
        // Fills as many rows as there are entries, up to visibleCount, starting at topIndex. Each
        // getEntry index is topIndex + i, so topIndex must leave that many entries after it.
        int limit = XDict.appData.count(0);
        int rows = limit > list.visibleCount ? list.visibleCount : limit;

        Candidate[] items = new Candidate[rows];

        for (int i = 0; i < rows; ++i)
        {
            items[i] = new Candidate();
            items[i].filled = true;
            items[i].text = XDict.appData.getEntry(0, topIndex + i);
            items[i].row = i;
        }

        list.setItems(items);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if (command == UiStrings.getCommand(1))
        {
            keyPressed(XDict.keyFire);
        }
        else if (command == UiStrings.getCommand(0))
        {
            listener.redraw();
            XDict.showScreen(listener);
        }
        else if (command == UiStrings.getCommand(2))
        {
            if (XDict.appData.count(0) == 0)
            {
                return;
            }

            // Deletes the entry under the list's selection. adjustSelection then corrects topIndex
            // or selectedIndex before the page is rebuilt.
            selectedIndex = list.selected;
            XDict.appData.removeEntryAt(0, selectedIndex + topIndex);
            adjustSelection();
            refreshItems();
            repaintCanvas();
        }
        else if (command == UiStrings.getCommand(3))
        {
            if (XDict.appData.count(0) == 0)
            {
                return;
            }

            XDict.appData.clearList(0);
            topIndex = 0;
            adjustSelection();
            refreshItems();
            repaintCanvas();
        }
        else if (command == UiStrings.getCommand(4))
        {
            XDict.showScreen(new HelpTextScreen(this, 3));
        }
        else if (command == UiStrings.getCommand(5))
        {
            XDict.showScreen(new InfoScreen(this));
        }
        else
        {
            if (command == UiStrings.getCommand(6))
            {
                XDict.exitApp();
            }
        }
    }

    private final void updateButtons(Graphics graphics)
    {
        int limit = XDict.appData.count(0);

        // When every entry fits on one page, both buttons stay disabled. Otherwise previous is
        // enabled away from the top, and next is enabled while entries remain below the page.
        if (limit <= list.visibleCount)
        {
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            return;
        }
        else
        {
            if (topIndex == 0)
            {
                prevButton.setEnabled(false);
            }
            else
            {
                prevButton.setEnabled(true);
            }

            if (topIndex + list.visibleCount >= limit)
            {
                nextButton.setEnabled(false);
            }
            else
            {
                nextButton.setEnabled(true);
            }

            return;
        }
    }

    public final void keyPressed(int key)
    {
        int entryCount = XDict.appData.count(0);
        selectedIndex = list.selected;

        if (key == XDict.keyFire)
        {
            if (entryCount == 0)
            {
                return;
            }

            listener.setText(XDict.appData.getEntry(0, selectedIndex + topIndex));
            XDict.showScreen(listener);
        }
        else if (key == XDict.keyDown)
        {
            // With a single page, the selection moves down and stops at the last entry. On a
            // longer list, once the last page is shown, the selection moves to the bottom row and
            // stops. Before that, down on the bottom row scrolls the page by one entry instead.
            if (entryCount == 0)
            {
                return;
            }
            if (entryCount <= list.visibleCount)
            {
                if (selectedIndex >= entryCount - 1)
                {
                    return;
                }

                list.setSelected(++selectedIndex);
            }
            else
            {
                int lastVisible = topIndex + list.visibleCount - 1;

                if (lastVisible >= entryCount - 1)
                {
                    if (selectedIndex >= list.visibleCount - 1)
                    {
                        return;
                    }

                    list.setSelected(++selectedIndex);
                }
                else if (selectedIndex >= list.visibleCount - 1)
                {
                    topIndex += 1;
                    refreshItems();
                }
                else
                {
                    list.setSelected(++selectedIndex);
                }
            }

            repaintCanvas();
        }
        else if (key == XDict.keyUp)
        {
            // Up on the first row scrolls back one entry; at the very first entry nothing happens.
            if (topIndex == 0 && selectedIndex == 0)
            {
                return;
            }
            if (selectedIndex == 0)
            {
                topIndex -= 1;
                refreshItems();
            }
            else
            {
                list.setSelected(--selectedIndex);
            }

            repaintCanvas();
        }
    }

    public final void paint(Graphics g)
    {
        drawBackground(g);
        // Color 255 is pure blue.
        g.setColor(255);
        g.drawString(UiStrings.historyLabel[UiStrings.labelSet], 3, 3, Graphics.TOP | Graphics.LEFT);

        // Button states are updated before super.paint, so they match topIndex in this frame.
        this.updateButtons(g);
        super.paint(g);
    }

    /**
     * Runs after a delete or clear. With no entries left, the list is deselected. If the selection
     * points past the last entry, or only visibleCount - 1 entries remain from topIndex on,
     * topIndex moves back one to refill the page; at the top, the selection moves up instead,
     * clamped at 0. Example: 3 entries, 10 rows, topIndex 0, row 2 deleted gives selectedIndex 1.
     * An IndexOutOfBoundsException is caught and ignored.
     */
    private final void adjustSelection()
    {
        int limit = XDict.appData.count(0);

        try
        {

            if (limit == 0)
            {
                list.setSelected(-1);
            }
            else if (limit - topIndex + 1 == list.visibleCount || selectedIndex + topIndex == limit)
            {

                if (topIndex > 0)
                {
                    topIndex--;
                }
                else
                {
                    selectedIndex--;

                    if (selectedIndex < 0)
                    {
                        selectedIndex = 0;
                    }
                }

                list.setSelected(selectedIndex);
            }
        }
        catch (IndexOutOfBoundsException e) 
        {}
    }
}
