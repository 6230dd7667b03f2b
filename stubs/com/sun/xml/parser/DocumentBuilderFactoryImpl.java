// Stand-in for DocumentBuilderFactoryImpl of Sun's early XML parser (com.sun.xml), which no
// registry serves. Its builders parse with Xerces, and a new document is an XmlDocument.
package com.sun.xml.parser;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.sun.xml.tree.XmlDocument;

public class DocumentBuilderFactoryImpl extends org.apache.xerces.jaxp.DocumentBuilderFactoryImpl {

    public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException
    {
	final DocumentBuilder xerces = super.newDocumentBuilder();

	return new DocumentBuilder() {
	    public Document parse(InputSource is) throws SAXException, IOException
	    {
		return xerces.parse(is);
	    }

	    public boolean isNamespaceAware()
	    {
		return xerces.isNamespaceAware();
	    }

	    public boolean isValidating()
	    {
		return xerces.isValidating();
	    }

	    public void setEntityResolver(EntityResolver er)
	    {
		xerces.setEntityResolver(er);
	    }

	    public void setErrorHandler(ErrorHandler eh)
	    {
		xerces.setErrorHandler(eh);
	    }

	    public Document newDocument()
	    {
		return new XmlDocument();
	    }

	    public DOMImplementation getDOMImplementation()
	    {
		return xerces.getDOMImplementation();
	    }
	};
    }
}
