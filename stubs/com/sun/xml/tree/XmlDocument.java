// Stand-in for XmlDocument of Sun's early XML parser (com.sun.xml), which no registry serves.
// It is a Xerces DOM document that can write itself out as XML text; Xerces's own serializer
// does the writing.
package com.sun.xml.tree;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Text;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

public class XmlDocument extends DocumentImpl {

    /**
     * Writes the document in the writer's own encoding when it is an OutputStreamWriter, else in
     * UTF-8.
     */
    public void write(Writer out) throws IOException
    {
	String encoding = "UTF-8";
	if(out instanceof OutputStreamWriter){
	    // The writer gives a historical name such as "UTF8"; the declaration takes the
	    // canonical one.
	    encoding = Charset.forName(((OutputStreamWriter)out).getEncoding()).name();
	}
	write(out, encoding);
    }

    /**
     * Writes the document with a declaration naming encoding. Characters that encoding cannot
     * hold are written as character references. The writer is flushed, not closed.
     */
    public void write(Writer out, String encoding) throws IOException
    {
	DOMImplementationLS ls = (DOMImplementationLS)getImplementation();
	LSSerializer serializer = ls.createLSSerializer();
	serializer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
	LSOutput output = ls.createLSOutput();
	output.setCharacterStream(out);
	output.setEncoding(encoding);
	serializer.write(this, output);
	out.flush();
    }

    // A text node made from a null string holds empty text.
    public Text createTextNode(String data)
    {
	return super.createTextNode(data == null ? "" : data);
    }
}
