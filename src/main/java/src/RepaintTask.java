/*
 * Timer task that asks the given canvas to repaint each time it runs.
 */
package src;

import java.util.TimerTask;

/**
 * 說明: 定時重繪畫面
 * 
 */
class RepaintTask extends TimerTask {
	private BaseCanvas canvas;

	public RepaintTask(BaseCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		canvas.repaint();
	}
}
