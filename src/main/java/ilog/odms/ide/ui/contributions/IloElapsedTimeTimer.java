package ilog.odms.ide.ui.contributions;

import java.util.Locale;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Display;

/**
 * This is a timer that measures the elapsed time of a solve.  The timer can be paused and resumed
 * allowing accumulation of elapsed time.
 */
public class IloElapsedTimeTimer implements Runnable {

	private long _start;
	/**
	 * Total milliseconds spent paused, subtracted from the elapsed time.
	 */
	private long _halted;
	/**
	 * Time of the last pause, set to 0 on resume.
	 */
	private long _end;
	private boolean _paused = false;
	private boolean _running = false;
	private CLabel _label;

	/**
	 * Label refresh period in milliseconds while the timer is not paused.
	 */
	public static final int DELAY = 100;
	private static IloElapsedTimeTimer _timer;
	
	protected IloElapsedTimeTimer() {
		super();
		_start = 0;
		_halted = 0;
		_end = 0;
	}
	
	/**
	 * Discards the current instance so that the next getInstance() creates a new timer.
	 */
	public static void reset() {
		_timer = null;
	}
	
	public static IloElapsedTimeTimer getInstance() {
		if (_timer == null) {
			_timer = new IloElapsedTimeTimer();
		}
		return _timer;
	}
	
	public void setLabel(CLabel label) {
		this._label = label;
	}
	
	/**
	 * 
	 * @return Whether the timer is running or not.  A running timer has been started, but it may be paused
	 */
	public boolean isRunning() {
		return _running;
	}

	/**
	 * Starts the timer from zero.
	 */
	public synchronized  void start() {
		_start = System.currentTimeMillis();
		_halted = 0;
		_paused = false;
		_running = true;
	}

	/**
	 *  Stops the timer.  It is different from pausing the timer because a stopped timer
	 *  reports zero elapsed time.
	 */
	public synchronized void stop() {
		_halted = 0;
		_paused = true;
		_running = false;
	}

	/**
	 * Pauses the timer.  The elapsed time accumulated so far is kept for resumption.
	 */
	public synchronized void pause() {
		// Repeated pauses keep the time of the first pause.
		if (!_paused) {
			_end = System.currentTimeMillis();
			_paused = true;
		}
	}

	/**
	 * Resumes the timer.  If the timer has been not been paused or started this call does nothing,
	 * however it is safe to call on a timer that has not been paused or started.
	 */
	public synchronized void resume() {
		if (_paused && _running) {
			// Adds the paused span; e.g. paused at 5000 ms and resumed at 7000 ms adds 2000.
			_halted += (System.currentTimeMillis() - _end);
			_end = 0;
			_paused = false;
		}
	}
	
	public long elapsed() {
		if (!_running) {
			return 0;
		}
		if (_paused) {
			// While paused, the elapsed time stays fixed at the moment of the pause.
			return _end - _start - _halted;
		}
		return System.currentTimeMillis() - _start - _halted;
	}
	
	public static String getText(long elapsed) {
		// cc is hundredths of a second, and hours wrap at 100; e.g. 3723456 ms gives 01:02:03:45.
		long cc = (elapsed % 1000) / 10;
		long seconds = elapsed / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		
		// A null locale applies no localization, so the output uses plain ASCII digits.
		Locale nolocale = null;
		return String.format(nolocale, "%1$02d:%2$02d:%3$02d:%4$02d", hours % 100, minutes % 60, seconds % 60, cc);
	}
	
	private void updateDisplay() {
		if (!_label.isDisposed()) {
			_label.setText(getText(elapsed()));
		}
	    if (!_paused) {
	    	// This runs on the UI thread, where Display.getCurrent() is not null. It reschedules
	    	// itself until the timer is paused, and after a resume the refresh queued by the
	    	// contribution restarts it.
	    	Display.getCurrent().timerExec(DELAY, this);
	    }
	}

	public final void run() {
		updateDisplay();
	}
	
	
}
