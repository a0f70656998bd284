package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloProjectModelException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Contents of a project descriptor ({@code .oplproject}): the project description and its run
 * configurations. The file format is this build's own plain XML:
 *
 * <pre>
 * &lt;project&gt;
 *   &lt;description&gt;free text&lt;/description&gt;
 *   &lt;runConfiguration name="Configuration1" category="opl" default="true"&gt;
 *     &lt;ref path="model.mod"/&gt;
 *     &lt;ref path="data/model.dat"/&gt;
 *   &lt;/runConfiguration&gt;
 * &lt;/project&gt;
 * </pre>
 *
 * Reference paths are project-relative portable paths, kept in their order.
 */
public class IloProjectDescriptor {

	private static final String TAG_PROJECT = "project"; //$NON-NLS-1$
	private static final String TAG_DESCRIPTION = "description"; //$NON-NLS-1$
	private static final String TAG_RUN_CONFIG = "runConfiguration"; //$NON-NLS-1$
	private static final String TAG_REF = "ref"; //$NON-NLS-1$
	private static final String ATTR_NAME = "name"; //$NON-NLS-1$
	private static final String ATTR_CATEGORY = "category"; //$NON-NLS-1$
	private static final String ATTR_DEFAULT = "default"; //$NON-NLS-1$
	private static final String ATTR_PATH = "path"; //$NON-NLS-1$
	private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"; //$NON-NLS-1$
	private static final String COMMENT = " project descriptor: this build's own format "; //$NON-NLS-1$

	/**
	 * One run configuration of the descriptor.
	 */
	public static class RunConfigData {
		String _name;
		String _category;
		boolean _default;
		final List<String> _refs = new ArrayList<String>();

		RunConfigData(String name, String category) {
			_name = name;
			_category = category;
		}
	}

	String _description = ""; //$NON-NLS-1$
	final List<RunConfigData> _runConfigs = new ArrayList<RunConfigData>();

	/**
	 * @param name a run configuration name
	 * @return its data, or null
	 */
	RunConfigData find(String name) {
		for (RunConfigData rc : _runConfigs) {
			if (rc._name.equals(name)) {
				return rc;
			}
		}
		return null;
	}

	/**
	 * Reads a descriptor.
	 *
	 * @param in the contents (closed by the caller)
	 * @param location the path of the file, for messages
	 * @return the descriptor
	 * @throws IloProjectModelException if the contents are not a descriptor
	 */
	public static IloProjectDescriptor read(InputStream in, String location) throws IloProjectModelException {
		Element root = parse(new InputSource(in), location).getDocumentElement();
		if (!TAG_PROJECT.equals(root.getTagName())) {
			throw malformed(location, NLS.bind(IloMessages.descriptor_badRoot, root.getTagName(), TAG_PROJECT));
		}
		IloProjectDescriptor result = new IloProjectDescriptor();
		Set<String> names = new HashSet<String>();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element e = (Element) n;
			if (TAG_DESCRIPTION.equals(e.getTagName())) {
				result._description = e.getTextContent();
			} else if (TAG_RUN_CONFIG.equals(e.getTagName())) {
				String name = e.getAttribute(ATTR_NAME);
				if (name.length() == 0 || !names.add(name)) {
					throw malformed(location, NLS.bind(IloMessages.descriptor_badRunConfigName, name));
				}
				String category = e.getAttribute(ATTR_CATEGORY);
				RunConfigData rc = new RunConfigData(name,
						category.length() == 0 ? IloProjectModelManager.OPL_CATEGORY : category);
				rc._default = Boolean.parseBoolean(e.getAttribute(ATTR_DEFAULT));
				NodeList refs = e.getElementsByTagName(TAG_REF);
				for (int i = 0; i < refs.getLength(); i++) {
					String path = ((Element) refs.item(i)).getAttribute(ATTR_PATH);
					if (path.length() == 0) {
						throw malformed(location, NLS.bind(IloMessages.descriptor_emptyRef, name));
					}
					rc._refs.add(path);
				}
				result._runConfigs.add(rc);
			} else {
				throw malformed(location, NLS.bind(IloMessages.descriptor_unknownElement, e.getTagName()));
			}
		}
		return result;
	}

	/**
	 * Parses a project file as XML, with no document type.
	 *
	 * @param source the contents
	 * @param location the path of the file, for messages
	 * @return the document
	 * @throws IloProjectModelException if the contents cannot be read or are not well-formed XML
	 */
	public static Document parse(InputSource source, String location) throws IloProjectModelException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(source);
		} catch (SAXException e) {
			throw malformed(location, e.getMessage());
		} catch (IOException e) {
			throw new IloProjectModelException(new IloProjectModelStatusImpl(
					IloProjectModelStatusImpl.CANNOT_READ, location, e));
		} catch (ParserConfigurationException e) {
			throw malformed(location, e.getMessage());
		}
	}

	/**
	 * @param location the path of a project file
	 * @param reason what is wrong in it
	 * @return the error telling that the file is malformed
	 */
	public static IloProjectModelException malformed(String location, String reason) {
		return new IloProjectModelException(new IloProjectModelStatusImpl(IloProjectModelStatusImpl.MALFORMED,
				NLS.bind(IloMessages.status_malformedDescriptor, location, reason)));
	}

	/**
	 * @return the XML contents of this descriptor
	 * @throws IloProjectModelException if the XML cannot be produced
	 */
	public byte[] toBytes() throws IloProjectModelException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.setXmlStandalone(true);
			Element root = doc.createElement(TAG_PROJECT);
			doc.appendChild(root);
			root.appendChild(doc.createComment(COMMENT));
			Element description = doc.createElement(TAG_DESCRIPTION);
			description.setTextContent(_description);
			root.appendChild(description);
			for (RunConfigData rc : _runConfigs) {
				Element e = doc.createElement(TAG_RUN_CONFIG);
				e.setAttribute(ATTR_NAME, rc._name);
				e.setAttribute(ATTR_CATEGORY, rc._category);
				e.setAttribute(ATTR_DEFAULT, String.valueOf(rc._default));
				for (String path : rc._refs) {
					Element ref = doc.createElement(TAG_REF);
					ref.setAttribute(ATTR_PATH, path);
					e.appendChild(ref);
				}
				root.appendChild(e);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(XML_DECLARATION.getBytes(StandardCharsets.UTF_8));
			t.transform(new DOMSource(doc), new StreamResult(out));
			return out.toByteArray();
		} catch (ParserConfigurationException | TransformerException | IOException e) {
			throw new IloProjectModelException(new IloProjectModelStatusImpl(
					IloProjectModelStatusImpl.CANNOT_WRITE, e.getMessage(), e));
		}
	}
}
