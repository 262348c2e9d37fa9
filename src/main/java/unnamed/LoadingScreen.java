/*
 * Full-screen canvas with a title, a progress bar and a waiting message, redrawn each time
 * setProgress is called. Its only command, index 6 from UiStrings, exits the application.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import src.XDict;

public final class LoadingScreen extends BaseCanvas
    implements CommandListener
{
    private int barHeight;
    private int margin;
    /**
     * Percentage of the bar to fill, starting at 0.
     */
    private int progress;
    private int barY;
    private int barWidth;

    public LoadingScreen()
    {
        super(null);

        this.progress = 0;

        UiStrings.attachCommand(this, 6);
        setCommandListener(this);

        this.margin = 5;
        // The bar spans the width less a 5-pixel margin on each side. It starts a third of the way
        // down and is a third of that offset tall: a 240 x 300 screen gives a bar 230 wide at y
        // 100 and 33 high.
        this.barWidth = getWidth() - this.margin * 2;
        this.barY = getHeight() / 3;
        this.barHeight = this.barY / 3;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if (command == UiStrings.getCommand(6))
            XDict.exitApp();
    }

    // Draws a horizontally centered string at the supplied y-coordinate.
    private final void drawCentered(Graphics graphics, int y, String text)
    {
        Font defaultFont = Font.getDefaultFont();
        int textX = (getWidth() - defaultFont.stringWidth(text)) / 2;
        graphics.drawString(text, textX, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void paint(Graphics graphics)
    {
        drawBackground(graphics);

        graphics.setColor(0);

        int labelY = 15;
        // The title sits at y 15 but moves up to stay 20 pixels above the bar on short screens: a
        // 90-pixel screen puts the bar at 30 and the title at 10.
        if (labelY > barY - 20)
            labelY = barY - 20;

        drawCentered(graphics, labelY, UiStrings.appTitle[UiStrings.labelSet]);

        graphics.drawRect(margin, barY, barWidth, barHeight);
        graphics.setColor(255);

        drawCentered(graphics, barY + barHeight + 5, UiStrings.waitMessage[UiStrings.labelSet]);

        // The inner width, minus the two border pixels, is scaled by progress out of 100: 228 * 50
        // / 100 = 114.
        int fillWidth = (barWidth - 2) * progress / 100;
        graphics.fillRect(margin + 1, barY + 1, fillWidth, barHeight - 1);
    }

    public final void setProgress(int progress)
    {
        this.progress = progress;

        // Waits for the paint already scheduled before asking for the next one.
        serviceRepaints();
        repaintCanvas();
    }
}
