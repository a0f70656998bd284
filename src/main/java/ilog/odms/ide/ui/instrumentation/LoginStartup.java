package ilog.odms.ide.ui.instrumentation;

import org.eclipse.ui.IStartup;

/**
 * Runs at workbench startup. It reports the launch, identifies the user, and then opens the login
 * form when one is due.
 */
public class LoginStartup implements IStartup {

	private ILastLoginService lastLoggedInService = new LastLoginServiceImpl();
	
	@Override
	public void earlyStartup() {
		
		//if no anonymous id was found, then return without doing anything
		if (!SegmentClient.getClient().isOkToInstrument()) return;
		
		
		// The launch is reported before the form opens, so it is sent even if the user never logs
		// in.
		SegmentClient.getClient().launchIde();
		
		SegmentClient.getClient().identifyAnonymousAndUser();
		
		//COS_SHOWLOGIN=true forces the browser widget to display
		if ("true".equals(System.getenv("COS_SHOWLOGIN")) || lastLoggedInService.displayLogin()) {
			//fire off the login form
			LoginBrowserView loginView = new LoginBrowserView(lastLoggedInService);
			loginView.openBrowser();
		}
	}

}
