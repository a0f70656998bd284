/*
 * Singleton that sends usage events through the Segment Analytics library. Its constructor builds
 * the analytics client and decides once whether sending is allowed, based on an anonymous id file
 * near the install. Every public event method returns at once when that check failed. Each event
 * starts from the common properties, adds its own, and is tagged with the anonymous id. The user
 * id from Eclipse secure preferences is added only if one is stored. The event is then enqueued
 * and flushed right away. storeUserId writes the id that later events pick up.
 */
package ilog.odms.ide.ui.instrumentation;

import com.segment.analytics.Analytics;
import com.segment.analytics.messages.IdentifyMessage;
import com.segment.analytics.messages.TrackMessage;

import ilog.odms.ide.ui.IloUIPlugin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.osgi.framework.Bundle;

public class SegmentClient {

	private static final String segmentKey = "YOUR_SEGMENT_WRITE_KEY";
	
	private static final String PRODUCT_TITLE_PROP = "productTitle";
	private static final String PRODUCT_TITLE_VALUE = "IBM ILOG CPLEX Optimization Studio";
	private static final String PRODUCT_VERSION_PROP = "productVersion";
	
	private static final String MILESTONE_NAME_PROP = "milestoneName";
	private static final String PROCESS_TYPE_PROP = "processType";
	
	/**
	 * Created once, the first time the class is used. The constructor, including the IloUIPlugin
	 * lookup in checkAnonymousId, runs at that point.
	 */
	private static SegmentClient _segmentClient = new SegmentClient();
	public static SegmentClient getClient() { return _segmentClient; }
	
	private Analytics _analytics;
	
	private SegmentClient() {
		_analytics = 
			Analytics.builder(segmentKey).build();
		// Computed only once. Creating the id file later has no effect until the class is loaded
		// again.
		_isOkToSendInfo = checkAnonymousId();
	}
	
	/**
	 * Returns the string "null", not null, when no id is stored or it cannot be read.
	 * The event methods test for that string.
	 */
	private String getUserId() {
		// Reads the "userinfo" node's "userid" key. nodeExists is checked first because node()
		// creates a node that does not exist yet.
		ISecurePreferences spref = SecurePreferencesFactory.getDefault(); 
		if(spref != null) {
			if (spref.nodeExists("userinfo")) {
				ISecurePreferences node = spref.node("userinfo");
				try {
					// Uses the string "null" as the default so callers can compare strings. A
					// stored id that is literally "null" is also treated as no id.
					return node.get("userid", "null");
				} catch (StorageException e1) {
					// On a storage error the stack trace is printed and the method goes on to
					// return "null".
					e1.printStackTrace();
				}
			}
		}
		return "null";
	}
	
	/**
	 * This false initializer runs before the constructor body, even though it is declared below
	 * it. So the value set during construction is kept. The same holds for _anonymousId.
	 */
	private boolean _isOkToSendInfo = false; 
	
	private String _anonymousId = null;
	
	private static final String ANONYMOUS_ID_FILENAME = "anonymousId";
	
	/**
	 * Walks up from the bundle's location to the nearest ancestor named opl, then to that folder's
	 * parent, and reads Uninstall/anonymousId there. For example, a bundle at
	 * /x/opl/ide/plugins/foo.jar gives /x/opl, then /x, so the file checked is
	 * /x/Uninstall/anonymousId. Returns true only when that file is read. Every failure returns
	 * false, which turns off all events.
	 */
	private boolean checkAnonymousId() {
		// Get the bundle of this plugin, so we can locate its install folder
		Bundle bundle = IloUIPlugin.getPlugin().getBundle();
		File currentFile = null;
		try {
			currentFile = FileLocator.getBundleFile(bundle);
		} catch(IOException e1) {
			e1.printStackTrace();
			return false;
		}
		if( currentFile == null ){
			System.out.println("Could not find plugin location");
			return false;
		}
		
		// Navigate up until we see the "opl" folder
		// Then navigate up one more to see if the Uninstall folder is there
		String folderName = "";
		// Starts from the bundle file's parent, so a bundle that is itself named opl does not
		// count. The loop ends at the first ancestor named opl, or when getParentFile returns null
		// past the filesystem root.
		while( currentFile != null && !"opl".equals(folderName)) {
			currentFile = currentFile.getParentFile();
			if (currentFile != null) {
				folderName = currentFile.getName();
			}
		}
		if( currentFile == null ) {
			System.out.println("Could not find opl folder from plugins folder");
			return false;
		}
		currentFile = currentFile.getParentFile();
		
		Path filePath = Paths.get(currentFile.getAbsolutePath());
		Path uninstallPath = filePath.resolve("Uninstall");
		
		byte[] contents = null;
		try {
			Path anonymousIdFilePath = uninstallPath.resolve(ANONYMOUS_ID_FILENAME);
			// A missing file returns false without printing anything.
			if (!Files.exists(anonymousIdFilePath) ) return false;
			try {
				contents = Files.readAllBytes(anonymousIdFilePath);
				// The whole file becomes the id, including any trailing newline, because nothing
				// is trimmed.
				_anonymousId = new String(contents, StandardCharsets.US_ASCII);
				return true;
			}
			catch (IOException e) {
				System.out.println(e.getMessage());
				return false;
			}
		}
		catch(InvalidPathException e) {
			// An invalid path falls through to the final return false.
			System.out.println(e.getMessage());
		}
		
		return false;
	}
	
	public String getAnonymousId() { return _anonymousId; }
	
	public boolean isOkToInstrument() { return _isOkToSendInfo; }
	
	/**
	 * Builds a new map on each call, so callers can add their own keys without affecting other
	 * events.
	 */
	public Map<String,String> getCommonProperties() {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(PRODUCT_TITLE_PROP, PRODUCT_TITLE_VALUE);
		properties.put(PRODUCT_VERSION_PROP, "20.1.0");
		return properties;
	}
	
	/**
	 * Every track event is built through this protected method, so a subclass can change how the
	 * builders are made.
	 */
	protected TrackMessage.Builder createTrackEvent(String event) {
		return TrackMessage.builder(event);
	}
	
	private static final String LOGIN_EVENT = "Service Login";
	
	/**
	 * Same steps as the other event methods. It checks the gate, builds the properties, and sets
	 * the anonymous id and the optional user id. It then flushes right after enqueueing, so the
	 * event is not held for a later batch.
	 */
	public void login() {
		if (!isOkToInstrument()) return;
		Map<String, String>properties = getCommonProperties();
		TrackMessage.Builder builder = createTrackEvent(LOGIN_EVENT).
			properties(properties).
			anonymousId(getAnonymousId());
		String userId = getUserId();
		// getUserId uses the string "null" to mean no id, so only a stored id is attached. Without
		// one, the event carries only the anonymous id.
		if( !"null".equals(userId)) builder = builder.userId(userId);
		_analytics.enqueue(builder);
		_analytics.flush();
	}
	
	private static final String STARTED_EVENT = "Started Process";
	
	private static final String LAUNCH_IDE_PROCESS = "launchIDE";
	private static final String LAUNCH_IDE_MILESTONE = "launch the IDE";
	
	public void launchIde() {
		if (!isOkToInstrument()) return;
		
		Map<String, String>properties = getCommonProperties();
		properties.put(PROCESS_TYPE_PROP, LAUNCH_IDE_PROCESS);
		properties.put(MILESTONE_NAME_PROP, LAUNCH_IDE_MILESTONE);
		TrackMessage.Builder builder = createTrackEvent(STARTED_EVENT).
			properties(properties).
			anonymousId(getAnonymousId());
		String userId = getUserId();
		if( !"null".equals(userId)) builder = builder.userId(userId);
		_analytics.enqueue(builder);
		_analytics.flush();
	}
	
	private static final String CREATED_EVENT = "Created Object";
	
	private static final String OBJECT_TYPE_PROP = "objectType";
	private static final String OBJECT_TYPE_PROJECT = "project";
	private static final String CREATE_PROJECT_MILESTONE = "Create Project";
	private static final String OBJECT_TYPE_MODEL = "model";
	private static final String CREATE_MODEL_MILESTONE = "Create Model";
	
	public void createProject() {
		if (!isOkToInstrument()) return;
		
		Map<String, String>properties = getCommonProperties();
		properties.put(OBJECT_TYPE_PROP, OBJECT_TYPE_PROJECT);
		properties.put(MILESTONE_NAME_PROP, CREATE_PROJECT_MILESTONE);
		TrackMessage.Builder builder = createTrackEvent(CREATED_EVENT).
			properties(properties).
			anonymousId(getAnonymousId());
		String userId = getUserId();
		if( !"null".equals(userId)) builder = builder.userId(userId);
		_analytics.enqueue(builder);
		_analytics.flush();
	}
	
	public void createModel() {
		if (!isOkToInstrument()) return;
		
		Map<String, String>properties = getCommonProperties();
		properties.put(OBJECT_TYPE_PROP, OBJECT_TYPE_MODEL);
		properties.put(MILESTONE_NAME_PROP, CREATE_MODEL_MILESTONE);
		TrackMessage.Builder builder = createTrackEvent(CREATED_EVENT).
			properties(properties).
			anonymousId(getAnonymousId());
		String userId = getUserId();
		if( !"null".equals(userId)) builder = builder.userId(userId);
		_analytics.enqueue(builder);
		_analytics.flush();
	}
	
	private static final String ACTION_PROP = "action";
	private static final String ACTION_INITIATED_SOLVE = "Initiated Solve";
	private static final String PROCESS_RUN_MODEL = "Run Model";
	public static final String SOLVED_MODEL_MILESTONE = "Solved a Model";
	public static final String ENGINE_PROP = "custom.solver";
	public static final String ENGINE_MODELTYPE_PROP = "custom.modelType";
	
	/**
	 * runModel and ranModel share the object type, process type and action properties. runModel
	 * sends the Started Process event. ranModel sends Ended Process, adding the milestone, the
	 * engine and, if given, the model type.
	 */
	public void runModel() {
		if (!isOkToInstrument()) return;
		
		Map<String, String>properties = getCommonProperties();
		properties.put(OBJECT_TYPE_PROP, OBJECT_TYPE_MODEL);
		properties.put(PROCESS_TYPE_PROP, PROCESS_RUN_MODEL);
		properties.put(ACTION_PROP, ACTION_INITIATED_SOLVE);
		TrackMessage.Builder builder = createTrackEvent(STARTED_EVENT).
			properties(properties).
			anonymousId(getAnonymousId());
		String userId = getUserId();
		if( !"null".equals(userId)) builder = builder.userId(userId);
		_analytics.enqueue(builder);
		_analytics.flush();
	}
	
	private static final String ENDED_EVENT = "Ended Process";
	
	public void ranModel(String engine, String modelType) {
		if (!isOkToInstrument()) return;
		
		Map<String, String>properties = getCommonProperties();
		properties.put(OBJECT_TYPE_PROP, OBJECT_TYPE_MODEL);
		properties.put(PROCESS_TYPE_PROP, PROCESS_RUN_MODEL);
		properties.put(ACTION_PROP, ACTION_INITIATED_SOLVE);
		properties.put(MILESTONE_NAME_PROP, SOLVED_MODEL_MILESTONE);
		properties.put(ENGINE_PROP, engine);
		// engine is put as given, even when it is null. modelType is left out when it is null.
		if( modelType != null ) properties.put(ENGINE_MODELTYPE_PROP, modelType);
		TrackMessage.Builder builder = createTrackEvent(ENDED_EVENT).
			properties(properties).
			anonymousId(getAnonymousId());
		String userId = getUserId();
		if( !"null".equals(userId)) builder = builder.userId(userId);
		_analytics.enqueue(builder);
		_analytics.flush();
	}
	
	/**
	 * Links the anonymous id to the user id once one is stored, sending the common properties as
	 * traits. It runs at startup and again after login, so the link is made as soon as storeUserId
	 * has run.
	 */
	public void identifyAnonymousAndUser() {
		if (!isOkToInstrument()) return;
		
		Map<String, String> properties = getCommonProperties();
		IdentifyMessage.Builder builder = IdentifyMessage.builder().
			traits(properties).
			anonymousId(getAnonymousId());
		String userId = getUserId();
		if( !"null".equals(userId)) builder = builder.userId(userId);
		_analytics.enqueue(builder);
		_analytics.flush();
	}
	
	/**
	 * Writes to the same node and key that getUserId reads, with encryption requested by the third
	 * argument. Unlike the event methods, this is not gated by isOkToInstrument. Storage errors
	 * are only printed.
	 */
	public void storeUserId(String userId) {
		ISecurePreferences spref = SecurePreferencesFactory.getDefault(); 
		if(spref != null) {
			ISecurePreferences node = spref.node("userinfo");
			try {
				node.put("userid", userId, true);
			} catch (StorageException e) {
				e.printStackTrace();
			}
		}
	}
}
