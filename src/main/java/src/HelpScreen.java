/*
 * Shows one block of help text chosen by a mode constant on a titled form with a single back
 * command. The constructor picks and appends the text and registers the form as its own command
 * listener. When back is pressed, commandAction returns the display to the screen passed in at
 * construction.
 */
package src;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Help screen showing the instructions for one screen of the dictionary.
 */
public class HelpScreen extends Form implements CommandListener {

    /**
     * Screen made current again when the back command fires; it is stored as given, so a null here
     * would be passed straight to setCurrent.
     */
    Displayable previousScreen;

    public static final int MODE_LOOKUP_HELP = 1;
    public static final int MODE_SCROLL_HELP = 2;
    public static final int MODE_JUMP_HELP = 3;
    public static final int MODE_DELETE_HELP = 4;
    public static final int MODE_HISTORY_HELP = 5;

    /**
     * One static instance is shared by every help form, so commandAction can recognise it by
     * reference comparison.
     */
    private static final Command backCommand = new Command("返回", Command.BACK, 0);

    private static final String lookupHelp = "使用「上下」鍵選擇所要瀏覽的資料。按「確定」鍵可查詢單字的解釋。\n\n"
                                             + "若要查看之前查詢過的單字，可由主查詢畫面進入選單內的「歷史」選項。\n\n"
                                             + "若要查看之前所設定的書籤，可由主查詢畫面進入選單內的「書籤」選項。";
    private static final String scrollHelp = "若解釋資料超過一頁，可按「上下」鍵或點擊螢幕右方上下翻頁圖示做上下翻頁。\n\n"
                                             + "使用螢幕下方之「左右」鍵可以反白某一條解釋。按「確定」可以做交叉查詢，否則就返回主畫面。\n\n"
                                             + "直接點擊藍色解釋單字亦可做交叉查詢。\n\n"
                                             + "若想記錄此筆資料以便日後方便查詢的話，可選擇螢幕下方「書籤」選項，將其記錄起來，書籤的總數為15筆，超過此數目後加入的書籤將逐項取代最早加入的書籤。";
    private static final String jumpHelp = "使用「上下」鍵選擇所要瀏覽的資料，按「確定」即直接跳至此筆資料。";
    private static final String deleteHelp = "使用「上下」鍵選擇所要瀏覽的資料，按「確定」即直接跳至此筆資料。\n\n若要刪除書籤，請進入選單內選擇「刪除全部」，即可刪除全部書籤記錄。此項操作將無法復原。";
    private static final String titleText = "說明";
    private static final String mainScreenLabel = "主畫面";
    private static final String explanationLabel = "解釋內容";
    private static final String historyLabel = "歷史查詢清單";
    private static final String bookmarkLabel = "書籤清單";

    /**
     * The caller makes this form current; showing it twice takes its focus on some hosts.
     */
    public HelpScreen(Displayable previousScreen, int helpMode) {
        super(titleText);
        this.previousScreen = previousScreen;

        addCommand(backCommand);
        setCommandListener(this);

        // Only modes 1 to 4 append text. MODE_HISTORY_HELP (5) and any unknown value reach the
        // default branch and leave the form with just its title and back command.
        switch (helpMode) {
            case MODE_LOOKUP_HELP:
                append(new StringItem("", lookupHelp));
                break;
            case MODE_SCROLL_HELP:
                append(new StringItem("", scrollHelp));
                break;
            case MODE_JUMP_HELP:
                append(new StringItem("", jumpHelp));
                break;
            case MODE_DELETE_HELP:
                append(new StringItem("", deleteHelp));
                break;
            default:
                break;
        }
    }

    private void noOp() {
    }

    /**
     * Any command other than the shared back command is ignored.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            // A BaseCanvas has resume() called on it before it is shown again; any other
            // Displayable is simply made current.
            if (previousScreen instanceof BaseCanvas) {
                ((BaseCanvas) previousScreen).resume();
                Display.getDisplay(BaseCanvas.getApp()).setCurrent(previousScreen);
            } else {
                Display.getDisplay(BaseCanvas.getApp()).setCurrent(previousScreen);
            }
        }
    }
}
