/*
 * Browser function that the login page calls from JavaScript. It reads the id field from the page,
 * stores it with a prefix added, and sends the login and identify events. It then records the
 * login time and closes the browser's shell.
 */
package ilog.odms.ide.ui.instrumentation;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;

class ReadResponse extends BrowserFunction {

	private ILastLoginService _lastLoggedInService;
	
	public ReadResponse(Browser browser, String name, ILastLoginService lastLoggedInService) {
		super(browser, name);
		_lastLoggedInService = lastLoggedInService;
	}

	public Object function(Object[] arguments) {
		Browser browser = this.getBrowser();
        String useridScript = "return document.getElementById('iuid').value;";
        String userid = "IBMid-" + browser.evaluate(useridScript).toString();
        try {
			SegmentClient.getClient().storeUserId(userid);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
        // Both events read the id through getUserId, so they must come after storeUserId. They
        // send whatever id is stored at that moment.
        SegmentClient.getClient().login();
        SegmentClient.getClient().identifyAnonymousAndUser();        
        _lastLoggedInService.saveLastLoggedInTime();
        browser.getShell().close();
        return null;
	}
}
