import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/*
 * Entry of the game.
 */

public final class GameMIDlet extends MIDlet {
	/** 游戏显示对象 */
	public Display display = null;

	/** 游戏画布 */
	public GameScreen gameCanvas = null;	

	/** 初始化 */
	public final void startApp() {
		display = Display.getDisplay(this);
		try {
			// startApp runs again after each resume, so the canvas is built only once and reused.
			if (gameCanvas == null) {
				gameCanvas = new GameScreen(this);
			}
			
			gameCanvas.showNotify();
			// Setting the shown canvas again makes MicroEmulator hide it after showing it, which stops the game thread.
			if (display.getCurrent() != gameCanvas)
				display.setCurrent(gameCanvas);
		} catch (Exception e) {
			e.printStackTrace();
			exit();
		}
	}
	
	/** 暂停应用 */
	public final void pauseApp() {
		gameCanvas.hideNotify();
	}

	/** 离开应用 */
	public final void destroyApp(boolean unconditional) {
		exit();
	}

	public final void exit() {
		notifyDestroyed();
	}
}
