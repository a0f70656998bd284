package ilog.odms.ide.ui.console;

import ilog.odms.ide.ui.IloUIPlugin;

import java.net.URL;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.IPatternMatchListener;
import org.eclipse.ui.console.PatternMatchEvent;
import org.eclipse.ui.console.TextConsole;

/**
 * Turns the URLs written to a console into hyperlinks that open in the browser chosen by the
 * workbench browser support.
 */
public class UrlPatternMatcherListener implements IPatternMatchListener {

	/**
	 * The URLs recognised: an http, https or ftp scheme followed by non-blank characters, not
	 * ending with a punctuation mark that usually closes the sentence around the URL.
	 */
	private static final String URL_PATTERN =
			"\\b(?:https?|ftp)://[^\\s\"'<>]*[^\\s\"'<>.,;:!?)\\]]"; //$NON-NLS-1$

	private TextConsole _console;

	/**
	 * @see org.eclipse.ui.console.IPatternMatchListener#getPattern()
	 */
	@Override
	public String getPattern() {
		return URL_PATTERN;
	}

	/**
	 * @see org.eclipse.ui.console.IPatternMatchListener#getCompilerFlags()
	 */
	@Override
	public int getCompilerFlags() {
		return 0;
	}

	/**
	 * @see org.eclipse.ui.console.IPatternMatchListener#getLineQualifier()
	 */
	@Override
	public String getLineQualifier() {
		// Only lines holding a scheme separator are matched against the full pattern.
		return "://"; //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.ui.console.IPatternMatchListenerDelegate#connect(org.eclipse.ui.console.TextConsole)
	 */
	@Override
	public void connect(final TextConsole console) {
		_console = console;
	}

	/**
	 * @see org.eclipse.ui.console.IPatternMatchListenerDelegate#disconnect()
	 */
	@Override
	public void disconnect() {
		_console = null;
	}

	/**
	 * @see org.eclipse.ui.console.IPatternMatchListenerDelegate#matchFound(org.eclipse.ui.console.PatternMatchEvent)
	 */
	@Override
	public void matchFound(final PatternMatchEvent event) {
		final TextConsole console = _console;
		if (console == null) {
			return;
		}
		try {
			final String url = console.getDocument().get(event.getOffset(), event.getLength());
			console.addHyperlink(new UrlHyperlink(url), event.getOffset(), event.getLength());
		} catch (BadLocationException e) {
			// The text was removed from the console (output limit) before the match got here.
		}
	}

	/** A console hyperlink opening one URL in a browser. */
	private static class UrlHyperlink implements IHyperlink {

		private final String _url;

		UrlHyperlink(final String url) {
			_url = url;
		}

		@Override
		public void linkEntered() {
			// Nothing to show on hover.
		}

		@Override
		public void linkExited() {
			// Nothing to show on hover.
		}

		@Override
		public void linkActivated() {
			try {
				PlatformUI.getWorkbench().getBrowserSupport().createBrowser(null)
						.openURL(new URL(_url));
			} catch (Exception e) {
				IloUIPlugin.getPlugin().getLog().log(Status.error(e.getMessage(), e));
			}
		}
	}
}
