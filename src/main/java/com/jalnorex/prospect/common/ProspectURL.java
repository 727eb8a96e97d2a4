package com.jalnorex.prospect.common;

import com.jalnorex.common.logging.LogHelper;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * ProspectURL is used to hold a JNDI name and a set of jdbc connection details.
 * 
 * Optionally a Datastore host and port can also be held.
 *
 */
public class ProspectURL implements Serializable
{
	private static final long serialVersionUID = -1667287724199388459L;
	private static final Logger _logger = LogHelper.getLogger(ProspectURL.class);

	public static final String JNDI_PROSPECTDSPREFIX = "ProspectDS/";

	private static final String PROSPECTURL_TAG = "prospectURL";

	private static final String DBDETAILS_ATTR = "dbDetails";
	private static final String USERNAME_ATTR = "username";
	private static final String PASSWORD_ATTR = "password";
	private static final String DSHOSTNAME_ATTR = "dsHost";
	private static final String DSPORT_ATTR = "dsPort";
	private static final String JNDI_TAG = "jndi";

	private String _dbDetails = null;
	private String _hostname = null; //Datastore host
	private String _username = null;
	private String _password = null;
	private int _port = -1; 			// Datastore port

	private String _jndiName = null;

	/**
	 * Any argument may be null. The matching getter then throws until a setter supplies a value.
	 */
	public ProspectURL(String pJNDIName, String pJDBCUrl, String pJDBCUsername, String pJDBCPassword)
	{
		_jndiName = pJNDIName;
		_dbDetails = pJDBCUrl;
		_username = pJDBCUsername;
		_password = pJDBCPassword;
	}

	public ProspectURL(String pJNDIName)
	{
		this(pJNDIName, null, null, null);
	}

	/**
	 * @return Returns the JNDI name for this ProspectURL.
	 */
	public String getJNDIName()
	{
		// The getters below throw while their field is unset, so a missing value surfaces at once
		// instead of flowing on as null.
		if(_jndiName == null)
		{
			throw new IllegalStateException();
		}//if
		return _jndiName;
	}//getJNDIName

	public String getDBDetails()
	{
		if(_dbDetails == null)
		{
			throw new IllegalStateException();
		}//if
		return _dbDetails;
	}//getDBDetails

	public void setDBDetails(String pDBDetails)
	{
		_dbDetails = pDBDetails;
	}//setDBDetails

	public String getUsername()
		throws IllegalStateException
	{
		if(_username == null)
		{
			throw new IllegalStateException();
		}//if
		return _username;
	}//getUsername

	public void setUsername(String pUsername)
	{
		_username = pUsername;
	}//setUsername

	public String getPassword()
	{
		if(_password == null)
		{
			throw new IllegalArgumentException();
		}//if
		return _password;
	}//getPassword

	public void setPassword(String pPassword)
	{
		_password = pPassword;
	}//setPassword

	public int hashCode()
	{
		// Null fields take part as the text "null", so two instances holding the same four values,
		// set or unset, hash alike.
		return (_jndiName+_dbDetails+_username+_password).hashCode();
	}//hashCode

	public String toString()
	{
		return _jndiName+"("+_dbDetails+")";
	}//toString


	public static ProspectURL[] extractFromDocument(Document pDocument)
	{
		// The result is never null. Any exception below is logged and yields an empty array, and
		// entries already built are dropped.
		ProspectURL[] result = null;

		try
		{
			Element top = pDocument.getDocumentElement();

			// Find the prospectURL nodes.
			NodeList nl = top.getElementsByTagName(PROSPECTURL_TAG);

			if(nl == null | nl.getLength() == 0)
			{
				// Oh well, no Prospect URLs.
				result = new ProspectURL[0];
			}//if
			else
			{
				// Build an array and populate.
				result = new ProspectURL[nl.getLength()];
				for(int index = 0; index < nl.getLength(); index++)
				{
					Element urlXml = (Element)nl.item(index);

					String jndiName = null;
					String jdbcUrl = null;
					String jdbcUsername = null;
					String jdbcPassword = null;

					// Get the name from the JNDI tag.
					NodeList jnl = urlXml.getElementsByTagName(JNDI_TAG);
					// Only the first jndi element is read. Without one, the entry is built with no
					// name, and getJNDIName() throws later. An empty jndi element has no first
					// child, which fails the whole document.
					if(jnl != null && jnl.getLength() != 0)
					{
						Element jndi = (Element)jnl.item(0);
						Text text = (Text)jndi.getFirstChild();
						jndiName = text.getData();
					}//if

					// Populate the JDBC URL attribute.
					if(!urlXml.getAttribute(DBDETAILS_ATTR).equals(""))
					{
						// Has a value for the JDBCUrl attribute.
						jdbcUrl = urlXml.getAttribute(DBDETAILS_ATTR);
					}//if

					// Populate the username password.
					if(!urlXml.getAttribute(USERNAME_ATTR).equals("") && !urlXml.getAttribute(PASSWORD_ATTR).equals(""))
					{
						// Has a value for the username and password (both).
						jdbcUsername = urlXml.getAttribute(USERNAME_ATTR);
						// Username and password are kept only as a pair. If either attribute is
						// empty, both stay null.
						jdbcPassword = urlXml.getAttribute(PASSWORD_ATTR);
					}//if

					// Populate the ProspectURL
					result[index] = new ProspectURL(jndiName, jdbcUrl, jdbcUsername, jdbcPassword);
					// dsPort is parsed only when dsHost is non-empty. A host with a missing or
					// non-numeric port throws NumberFormatException, and the whole document then
					// yields an empty array.
					if (!urlXml.getAttribute(DSHOSTNAME_ATTR).equals(""))
					{
						result[index]._hostname = urlXml.getAttribute(DSHOSTNAME_ATTR);
						result[index]._port     = Integer.parseInt(urlXml.getAttribute(DSPORT_ATTR)); 
					}
				}//for
			}//else
		}//try
		catch(Exception e)
		{
			_logger.error("Could not decode ProspectURL"+e);
			result = new ProspectURL[0];
		}//catch

		return result;
	}//extractFromDocument


	public Element encodeToElement(Document pDocument)
	{
		// Create the top level node.
		Element result = pDocument.createElement(PROSPECTURL_TAG);

		// Create and attach the JNDi name.
		Element jndi = pDocument.createElement(JNDI_TAG);
		// Throws IllegalStateException when no JNDI name is set, so an unnamed entry is never
		// encoded.
		Text text = pDocument.createTextNode(this.getJNDIName());
		jndi.appendChild(text);
		result.appendChild(jndi);

		// Attach all of the attributes.

		result.setAttribute(DBDETAILS_ATTR, _dbDetails);
		result.setAttribute(USERNAME_ATTR, _username);
		result.setAttribute(PASSWORD_ATTR, _password);
		
		// Host and port are written together, matching extractFromDocument, which reads dsPort
		// only when dsHost is present.
		if (_hostname != null)
		{
			result.setAttribute(DSHOSTNAME_ATTR, _hostname);
			result.setAttribute(DSPORT_ATTR, String.valueOf(_port));
		}
		return result;
	}//encodeToElement

}//ProspectURL
