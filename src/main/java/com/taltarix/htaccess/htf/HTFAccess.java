package com.taltarix.htaccess.htf;

import com.taltarix.ht.HTAccess;
import com.taltarix.ht.HyperbolicTree;
import com.taltarix.ht.Link;
import com.taltarix.ht.LinkData;
import com.taltarix.ht.Painter;
import com.taltarix.ht.StdGraphDataModel;
import com.taltarix.ht.StdGraphDataNode;
import com.taltarix.ht.StdPainter;
import com.taltarix.ht.StdPainter2;
import com.taltarix.ht.StdTreeDataModel;
import com.taltarix.ht.StdTreeDataNode;
import com.taltarix.ht.TreeDataModel;
import com.sun.xml.parser.DocumentBuilderFactoryImpl;
import com.sun.xml.tree.XmlDocument;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class HTFAccess implements HTAccess {

    private boolean hasTree = false;

    private int nodeCounter = 1;
	
    private String  baseContentUrl = null;
    private String  description = null;
    private String  version     = null;
    private String  author      = null;	
    private String  title       = null;
    private String  date        = null;
    private String  stringEncoding = null;

    private StdTreeDataModel	dataModel          = null;
    private StdPainter 			painter            = null;
    private Component 			component          = null;
    private HyperbolicTree      hyperbolicTree     = null;
    private StdGraphDataNode    templateNode       = null;
    /**
     * linkRefs and writtenNodes belong to each instance, so writes on two instances do not mix.
     * writeFile replaces them at the start of each write.
     */
    private Vector  		linkRefs           = null;
    private Vector 		writtenNodes       = null;
    private static int        	idSequence         = 0;
    private Vector              pendingLinks =  null;
    private Hashtable 			nodeTable =  null;
    private Hashtable           nodesById = null;
    private Vector				spareNodes = null;

// Document
    private Document document = null;

    /**
     * Builds the document from the current state and saves it to path. The counter and the
     * tables are reset first because writeNode and writeLinks index them from 1 for each file.
     */
    public void writeFile(
	File path, 
	Object root
	) 
	throws IOException
    {
	// if a tree has been associated with this object then pull data from it
	// otherwise use whatever has been passed in manually with setters
	if(hasTree){
	    // Pulls the current painter and data model from the attached tree again, so edits made
	    // since setHt are saved.
	    setHt(hyperbolicTree);
	}
	
	//Initialize global variables
	nodeCounter   = 1;
	writtenNodes  = new Vector();
	linkRefs      = new Vector();
	
	String absPath = path.getAbsolutePath();

	// Build the document...
	document = buildDocument(absPath, root);
	
    }

    public void setVersion(String ver)
    {
	version = ver;
    }

    public void setTitle(String t)
    {
	title = t;
    }

    /**
     * A null encoding is ignored and the previous one is kept.
     */
    public void setStringEncoding(String enc)
    {
	if(enc != null){
	    stringEncoding = enc;
	}
    }


    /**
     * A painter that is not a StdPainter leaves painter null. The data model must be a
     * StdTreeDataModel or the cast fails.
     */
    public void setHt(HyperbolicTree tree) 
    { 
	hyperbolicTree = tree;
	hasTree = (hyperbolicTree != null);
	
	if(hasTree){
	    Painter p = hyperbolicTree.getPainter();
	    if(p instanceof StdPainter){
		painter = (StdPainter) p;
	    } else {
		painter = null;
	    }
	    
	    // Retrieve the data model from the tree
	    dataModel = (StdTreeDataModel) hyperbolicTree.getTree();
	}
    }

    public void setDescription(String d) 
    { 
	description = d;
    }

    public void setDate(String da) 
    { 
	date = da;
    }

    public void setComponent(Component c) 
    { 
	component = c;
    }

    public void setBaseContentURL(String url) 
    { 
	baseContentUrl = url;
	
    }

    public void setAuthor(String a) 
    { 
	author  = a;
    }
    
    /**
     * Element nodes whose parent element is "root" are mapped onto the root passed in. Every other
     * node starts as a blank copy of templateNode. Only attributes present in the file are set.
     */
    private void loadNodes(NodeList nodes, StdGraphDataNode root)
    {
	if(nodes == null){
	    return;
	}
	
	for (int i=0; i < nodes.getLength(); i++){
	    
	    Node n =  nodes.item(i);
		// Check for a node attribute...
	    NamedNodeMap attributes = n.getAttributes();
	    
	    if( attributes != null)
	    {
		Attr attribute = null;
		// Then create a blank data node from the template node...
		StdTreeDataNode newNode = null;

		// Test to see if this is the root node...we do a test
		// on the parent node name to see if the parent is the
		// root node.  If it is then we set this node to the root
		// node that was passed in from above...
		if (n.getParentNode().getNodeName().equals("root")){
		    newNode = root;
		} else {
		    newNode = (StdGraphDataNode)templateNode.makeBlank();
		}
		
		// Test to determine if it has an id attribute,
		attribute = (Attr) attributes.getNamedItem("id");
		if (attribute != null){
		    // A duplicate id replaces the earlier entry, so links naming that id reach the node
		    // read last.
		    nodesById.put(attribute.getValue(), newNode);
		}
		
		// Test for a text value...
		attribute = (Attr) attributes.getNamedItem("text");
		if (attribute != null){
		    newNode.setText(attribute.getValue());
		}
		
		// Test for a nodeColor
		attribute = (Attr) attributes.getNamedItem("nodecolor");
		if(attribute != null){
		    try {
			// Color.decode accepts "0x" or "#" hex and octal with a leading 0. A malformed value
			// is ignored and the node keeps its colour.
			newNode.setFillColor(Color.decode(attribute.getValue()));
		    } catch (NumberFormatException e){}
		}

		// Test for a textColor
		attribute = (Attr) attributes.getNamedItem("textcolor");
		if(attribute != null){
		    try {
			newNode.setTextColor(Color.decode(attribute.getValue()));
		    } catch (NumberFormatException e){}
		}

		// Test for an icon file name...
		attribute = (Attr) attributes.getNamedItem("icon");
		if (attribute != null){
		    newNode.setIconName(attribute.getValue());
		}
		
		// Test for a thumbnail file name...
		attribute = (Attr) attributes.getNamedItem("thumbnail");
		if (attribute != null){
		    newNode.setThumbnailName(attribute.getValue());
		}

                // Test for a tooltip text string...
                attribute = (Attr) attributes.getNamedItem("tooltiptext");
                if (attribute != null){
                    newNode.setTooltipText(attribute.getValue());
                }

                // Test for a quantity value...
                attribute = (Attr) attributes.getNamedItem("quantity");
                if (attribute != null){
                    try {
                        float value = Float.parseFloat(attribute.getValue());
                        newNode.setQuantityValue(value);
                        
                    } catch (NumberFormatException e){}
                }

                // Test for a quantityColor
                attribute = (Attr) attributes.getNamedItem("quantitycolor");
                if(attribute != null){
                    try {
                        newNode.setQuantityColor(Color.decode(attribute.getValue()));
                    } catch (NumberFormatException e){}
                }

		// Test for text2
		attribute = (Attr) attributes.getNamedItem("text2");
		if (attribute != null){
		    newNode.setText2(attribute.getValue());
		}

		// Note that tag and contenturl are synonymous.

                // Test for a content url string...
                attribute = (Attr) attributes.getNamedItem("tag");
                if (attribute != null){
                    newNode.setTag(attribute.getValue());
                }
		// test for contenturl...
		attribute = (Attr) attributes.getNamedItem("contenturl");
		if(attribute != null){
		    newNode.setTag(attribute.getValue());
		}

                // Test for a client node data string...
                attribute = (Attr) attributes.getNamedItem("clientnodedata");
                if (attribute != null){
                    newNode.setClientNodeData(attribute.getValue());
                }

		// Check if this is a surrogate node.  That is to say
		// that it is a child of an "externalnode" element...
		Node parnode = n.getParentNode();
		if(parnode.getNodeName().equals("externalnode"))
		{
		    Attr	     actuObj = null;
		    Attr             hrefObj = null;
		    Attr 	     showObj = null;
		    
		    hrefObj = ((Element)parnode).getAttributeNode("href");
		    showObj = ((Element)parnode).getAttributeNode("show");
		    actuObj = ((Element)parnode).getAttributeNode("actuate");

		    String  href = "";
		    String  show = "";
		    int     showExternal = 0;
		    boolean actuate = false;
		    String  actu = "";

		    // Load the external url...
		    if(hrefObj != null){
			href =  hrefObj.getValue();	
		    } 

		    // Load the show external flag...
		    if(showObj != null){
			show = showObj.getValue().toLowerCase();
		    } 
		    // show maps "replace" to 2 and "new" to 1. Anything else, including a missing
		    // attribute, gives 0, which the writer emits as "embed".
		    if     (show.equals("replace")){   
			showExternal = 2;
		    } else if (show.equals("new")){
			showExternal = 1;
		    }

		    // Load the surrogate actuation flag...
		    if(actuObj != null){
			actu = actuObj.getValue().toLowerCase();
		    }
		    // Only "auto", in any case, makes the surrogate actuate automatically. Any other value
		    // or a missing attribute means manual.
		    if(actu.equals("auto"))
		    {
			actuate = true;
		    }
		    
		    // Set Child count on this node to 1.
		    
		    newNode.setChildCountEst(1);
		    dataModel.addSurrogateNode(
			newNode, 
			showExternal, 
			actuate, 
			href);
		}
	    }
	}	
    }
    
    /**
     * Links whose nodes cannot be joined yet are retried, because a later link can change the
     * parents and make an earlier one valid. The first pass records the index of each failed link
     * once. Later passes repeat until none are pending or a pass resolves nothing new. For
     * example, pending sizes 3, then 1, then 1 stop after the pass that leaves 1.
     */
    private void loadLinks(NodeList links)
    {
	int curr, last;
	
	if(links == null){
	    return;
	}
	
	for (int i=0; i< links.getLength(); i++){
	    loadLink(links.item(i), i, true);
	}

	last = 0;
	while (true){
	    curr =  pendingLinks.size();
	    // curr == last means the previous pass made no progress, and without this check the loop
	    // would never end.
	    if(curr == 0 || curr == last){
		break;
	    }
	    
	    last = curr;
	    for(int i = 0; i < pendingLinks.size(); i++){
		Integer index = (Integer)pendingLinks.elementAt(i);
		if(loadLink(
		    links.item(index.intValue()),0, false)){
		    // The argument is an Integer object, so Vector removes the matching value, not the
		    // element at that position.
		    pendingLinks.remove(index);
		}
	    }
	}
    }

    /**
     * The order matters. loadNodes fills nodesById, and loadLinks resolves every parentref and
     * childref through it.
     */
    private void loadDocument(Node doc, StdGraphDataNode root)
    {
	NodeList header = ((Document)doc).getElementsByTagName("header");
	loadHeader(header);
	NodeList globalProps = ((Document)doc).getElementsByTagName("globalprops");
	loadGlobalProps(globalProps);
	NodeList nodes= ((Document)doc).getElementsByTagName("node");
	loadNodes(nodes,  root);
	NodeList links = ((Document)doc).getElementsByTagName("link");
	loadLinks(links);
    }

    /**
     * Every header field is cleared first, so a value from a previously loaded file does not
     * survive when this file omits it. Only the first header element is read, and the document
     * must contain one.
     */
    private void loadHeader(NodeList header)
    {
	// Clean up all temporary strings...
	
	baseContentUrl = null;
	date           = null;
	title          = null;
	author         = null;
	version        = null;
	description    = null;
	
	Node hNode = header.item(0);
	NodeList headerChildren = hNode.getChildNodes();
	
	if(headerChildren == null){
	    return;
	}

	// Loop through the children of the header Node...
	for (int i=0; i< headerChildren.getLength(); i++){
	    
	    Node child = headerChildren.item(i);
	    if(child.getNodeName().equalsIgnoreCase("title"))
	    {
		Node text = child.getFirstChild();
		if(text != null){
		    setTitle(text.getNodeValue().trim());
		}
	    }
	    else if(child.getNodeName().equalsIgnoreCase("description"))
	    {
		Node text = child.getFirstChild();
		if(text != null){
		    setDescription(text.getNodeValue().trim());
		}
	    }
	    else if(child.getNodeName().equalsIgnoreCase("author"))
	    {
		
		Node text = child.getFirstChild();
		if(text != null){
		    setAuthor(text.getNodeValue().trim());
		}
	    }
	    else if(child.getNodeName().equalsIgnoreCase("version"))
	    {
		Node text = child.getFirstChild();
		if(text != null){
		    setVersion(text.getNodeValue().trim());
		}
	    }
	    else if(child.getNodeName().equalsIgnoreCase("date"))
	    {
		Node text = child.getFirstChild();
		if(text != null){
		    setDate(text.getNodeValue().trim());
		}
	    }
	    else if(child.getNodeName().equalsIgnoreCase("basecontenturl"))
	    {
		Node text = child.getFirstChild();
		if(text != null){
		    setBaseContentURL(text.getNodeValue().trim());
		}
	    }
	}
    }

    /**
     * Restores painter settings from the first globalprops element, and the document must contain
     * one. painter must be non-null, which setHt does not ensure when the tree's painter is not a
     * StdPainter. Any attribute missing from the file is reset to a freshly constructed
     * StdPainter's value, not left as it was.
     */
    private void loadGlobalProps(NodeList globalProps)
    {
	int 		layoutStyle = 0;
	StdPainter 	defaultPainter = new StdPainter(null);
	Attr        	attribute = null;
	
	// The caption and caption font are reset before reading, so a file without them does not
	// inherit the last file's values.
	painter.setCaption(null);
	painter.setCaptionFont(defaultPainter.getCaptionFont());

	// Set the font to the default font...
	if(component != null){
	// The component font falls back to Helvetica plain 12 unless a textfont element follows.
	component.setFont(new Font("Helvetica", Font.PLAIN, 12));
	}
	
	// Array to hold the Styles...
	boolean [] style;
	Node gNode = globalProps.item(0);
	NodeList globalChildren = gNode.getChildNodes();
	
	if(globalChildren == null){
	    return;
	}
	
	for (int i=0; i < globalChildren.getLength(); i++){
	    
	    Node child = globalChildren.item(i);
	    if(child.getNodeName().equalsIgnoreCase("layoutprops"))
	    {
		NamedNodeMap layoutAttributes = child.getAttributes();
		
		if(layoutAttributes != null)
		{
		    // Test for a Style...
		    attribute = (Attr) layoutAttributes.getNamedItem("style");
		    // Layout properties are read only when a tree is attached, since they are applied to
		    // hyperbolicTree.
		    if(hasTree){
			if (attribute != null){
			    String theStyle = attribute.getValue();
			    // Mapping: right 1, bottom 2, left 3, top 4, custom 5. Any other value, including
			    // "radial", leaves 0, matching what writeGlobalProps emits.
			    if (theStyle.toLowerCase().equals("right")){
				layoutStyle = 1;
			    } else if(theStyle.toLowerCase().equals("left")){
				layoutStyle = 3;
			    } else if(theStyle.toLowerCase().equals("top")){
				layoutStyle = 4;
			    } else if(theStyle.toLowerCase().equals("bottom")){
				layoutStyle = 2;
			    } else if(theStyle.toLowerCase().equals("custom")){
				layoutStyle = 5;
			    }
			    
			    // Set the style with a legal value...
			    hyperbolicTree.setLayoutStyle(layoutStyle);
			    
			} else {
			    // Or with a default value...
			    hyperbolicTree.setLayoutStyle(0);
			}
			
			// Test for a layout fraction specification...
			attribute = (Attr) layoutAttributes.getNamedItem(
			    "fraction");
			if(attribute != null){
			    String fraction = attribute.getValue();
			    try {
				Double value = Double.valueOf(fraction);
				hyperbolicTree.setLayoutFraction(value);
			    } catch (NumberFormatException e) {}
			} else {
			    hyperbolicTree.setLayoutFraction(1.0);
			}
			
			// Test for a layout orientation specification...
			attribute = (Attr) layoutAttributes.getNamedItem(
			    "orientation");
			if(attribute != null){
			    String orientation = attribute.getValue();
			    try {
				Double value = Double.valueOf(orientation);
				hyperbolicTree.setLayoutOrientation(value);
			    } catch (NumberFormatException e) {}
			} else {
			    hyperbolicTree.setLayoutOrientation(0.0);
			}
			
			// Test for a layout stretch factor specification...
			attribute = (Attr) layoutAttributes.getNamedItem(
			    "stretchfactor");
			if(attribute != null){
			    String stretchfactor = attribute.getValue();
			    try {
				Double value = Double.valueOf(stretchfactor);
				hyperbolicTree.setStretchFactor(value);
			    } catch (NumberFormatException e) {}
			} else {
			    hyperbolicTree.setStretchFactor(1.0);
			}
			
			// Test for a layout firstToLast
			attribute = (Attr) layoutAttributes.getNamedItem(
			    "firsttolast");
			if(attribute != null){
			    if(attribute.getValue().equalsIgnoreCase("false")){
				
				hyperbolicTree.setLayoutFirstToLast(false);
			    } else {
				hyperbolicTree.setLayoutFirstToLast(true);
			    }
			} else {
			    hyperbolicTree.setLayoutFirstToLast(false);
			}
		    }
		}
	    }
	    else if (child.getNodeName().equalsIgnoreCase("paintprops"))
	    {
		// Loop through the paint props to get a font...
		
		NodeList paintChildren = child.getChildNodes();
		
		if(paintChildren != null)
		{
		    // First check for the font element...
		    for (int j=0; j < paintChildren.getLength(); j++)
		    {
			Font newFont;
			Node fontNode = paintChildren.item(j);
			// Whitespace text nodes between the font elements are skipped.
			if(fontNode != null && fontNode.getNodeType() != Node.TEXT_NODE){
			    if(fontNode.getNodeName().equals("textfont")){
				if (component != null){
				    newFont = parseFont(fontNode);
				    component.setFont(newFont);
				}
			    } else if (fontNode.getNodeName().equals("captionfont")){     
				newFont = parseFont(fontNode);
				painter.setCaptionFont(newFont);
			    }
			}
		    }
		}

		NamedNodeMap paintAttributes = child.getAttributes();
		
		if(paintAttributes != null){
		    
		    // Test for a background color...
		    attribute = (Attr) paintAttributes.getNamedItem("background");
		    if(attribute != null){
			String background = attribute.getValue();
			try {
			    Color color = Color.decode(background);
			    painter.setBackColor(color);
			} catch (NumberFormatException e){}
			
		    } else {
			painter.setBackColor(defaultPainter.getBackColor());
		    }

		    // Test for a caption color...
		    attribute = (Attr) paintAttributes.getNamedItem("captioncolor");
		    if(attribute != null){
			String captioncolor = attribute.getValue();
			try {
			    Color color = Color.decode(captioncolor);
			    painter.setCaptionColor(color);
			} catch (NumberFormatException e){}
		    } else {
			painter.setCaptionColor(defaultPainter.getCaptionColor());
		    }

		    // Test for some styles...
		    attribute = (Attr) paintAttributes.getNamedItem("style");
		    if(attribute != null){
			String theStyle = attribute.getValue();
			// Integer.decode accepts "0x" hex as written by writeGlobalProps. Bits 0 to 6 map to
			// style[0] to style[6], 128 to 512 map to style[8] to style[10], 1024 maps to
			// style[7], and 2048 maps to style[11]. Example: "0x401" is 1025, which sets style[0]
			// and style[7].
			int thestylevalue = Integer.decode(theStyle).intValue();
			
			style = new boolean [12];
			if( (thestylevalue & 1) == 1){
			    style[0] = true;
			}
			if( (thestylevalue & 2) == 2){
			    style[1] = true;
			}
			if( (thestylevalue & 4) == 4){
			    style[2] = true;
			}
			if( (thestylevalue & 8) == 8){
			    style[3] = true;
			}
			if( (thestylevalue & 16) == 16){
			    style[4] = true;
			}
			if( (thestylevalue & 32) == 32){
			    style[5] = true;
			}
			if( (thestylevalue & 64) == 64){
			    style[6] = true;
			}
			if( (thestylevalue & 128) == 128){
			    style[8] = true;
			}
			if( (thestylevalue & 256) == 256){
			    style[9] = true;
			}
			if( (thestylevalue & 512) == 512){
			    style[10] = true;
			}
			if( (thestylevalue & 1024) == 1024){
			    style[7] = true;
			}
			if( (thestylevalue & 2048) == 2048){
			    style[11] = true;
			}
			painter.setStyle(style);
		    } else {
			painter.setStyle(defaultPainter.getStyle());
		    }
		    
		    // Test for link shape style...
		    attribute = (Attr) paintAttributes.getNamedItem("linkshape");
		    if(attribute != null){
			// Any value other than the two listed gives 2, which the writer calls "linesinmotion".
			int shape = 2;
			String value = attribute.getValue();
			if(value.equals("alwayscurves")){
			    shape = 0;
			} else if(value.equals("alwayslines")){
			    shape = 1;
			}
			painter.setLinkShape(shape);
		    } else { 
			painter.setLinkShape(defaultPainter.getLinkShape());
		    }
		    
		    // Test for a highlight color...
		    attribute = (Attr) paintAttributes.getNamedItem("highlightcolor");
		    if(attribute != null){
			String highlightcolor = 
			    attribute.getValue();
			try{
			    Color color = Color.decode(highlightcolor);
			    painter.setHighlightColor(color);
			}catch (NumberFormatException e){}		
		    } else {
			painter.setHighlightColor(
			    defaultPainter.getHighlightColor());
		    }
		    
		    // Test for a spotlight color...
		    attribute = (Attr) paintAttributes.getNamedItem("spotlightcolor");
		    if(attribute != null){
			String spotlightcolor = 
			    attribute.getValue();
			try{
			    Color color = Color.decode(spotlightcolor);
			    painter.setSpotlightColor(color);
			}catch (NumberFormatException e){}		
		    } else {
			painter.setSpotlightColor(
			    defaultPainter.getSpotlightColor());
		    }
		    
		    // Test for a rootmarker color...
		    attribute = (Attr) paintAttributes.getNamedItem("rootmarkercolor");
		    if(attribute != null){
			String rootmarkercolor = 
			    attribute.getValue();
			try{
			    Color color = Color.decode(rootmarkercolor);
			    painter.setRootMarkerColor(color);
			}catch (NumberFormatException e){}		
		    } else {
			painter.setRootMarkerColor(
			    defaultPainter.getRootMarkerColor());
		    }
		    
		    // Test for a Quantity Style (1 = wafer, 0 = thermometer)...
		    attribute = (Attr) paintAttributes.getNamedItem("quantitystyle");
		    if (attribute != null){
			// Any value other than "thermometer" gives 1, the wafer style.
			int value = 1;
			String qval = attribute.getValue();
			if(qval.equals("thermometer")){
			    value = 0;
			}
			painter.setQuantityStyle(value);
		    } else {
			painter.setQuantityStyle(
			    defaultPainter.getQuantityStyle());
		    }

		    // Test for node arrangement in a node. This can be "top" or "bottom"...
		    attribute = (Attr) paintAttributes.getNamedItem("nodearrangement");
		    if (attribute != null){
			int value = 0;
			String arrangement = attribute.getValue();
			if(arrangement.equals("bottom")){
			    value = 1;
			}
			painter.setNodeArrangement(value);
		    } else {
			painter.setNodeArrangement(defaultPainter.getNodeArrangement());
		    }

		    // Test for a Text Size Mode...
		    attribute = (Attr) paintAttributes.getNamedItem("textsizemode");
		    if (attribute != null){
			int value = 0;
			String mode = attribute.getValue();
			if(mode.equals("uptomaxchars")){
			    value = 1;
			} else if(mode.equals("exactlynchars")) {
			    value = 2;
			} else if(mode.equals("fittothumbnail")) {
			    value = 3;
			}

			painter.setTextSizeMode(value);
		    } else {
			painter.setTextSizeMode(
			    defaultPainter.getTextSizeMode());
		    }
		    
		    // Test for the showNodeArea attribute...
		    attribute = (Attr) paintAttributes.getNamedItem("shownodearea");
		    if (attribute != null){
			boolean value = false;
			String mode = attribute.getValue();
			if(mode.equals("true")){
			    value = true;
			}
			painter.setShowNodeArea(value);
		    } else {
			painter.setShowNodeArea(
			    defaultPainter.isShowNodeArea());
		    }
		
		    // Test for a Text Display mode...
		    attribute = (Attr) paintAttributes.getNamedItem("displaytext");
		    if (attribute != null){
			int value = 0;
			String mode = attribute.getValue();
			if(mode.equals("text2")){
			    value = 1;
			}
			painter.setTextToDisplay(value);
		    } else {
			painter.setTextToDisplay(
			    defaultPainter.getTextToDisplay());
		    }
		    
		    // Test for a nchars attribute...
		    attribute = (Attr) paintAttributes.getNamedItem("nchars");
		    if (attribute != null){
			String nchars = attribute.getValue();
			try{
			    // nchars is applied only when textsizemode is 2, exactly n chars. This relies on
			    // textsizemode having been read just above.
			    if(painter.getTextSizeMode()== 2){
				painter.setNChars(Integer.parseInt(nchars));
			    }
			}catch (NumberFormatException e){}
			
		    } else {
			painter.setNChars(
			    defaultPainter.getNChars());
		    }
		
		    // Test for a maxchars attribute...
		    attribute = (Attr) paintAttributes.getNamedItem("maxchars");
		    if (attribute != null){
			String maxchars = attribute.getValue();
			try{
			    // maxchars is applied only when textsizemode is 1, up to max chars.
			    if(painter.getTextSizeMode()== 1){
				painter.setMaxChars(Integer.parseInt(maxchars));
			    }
			}catch (NumberFormatException e){}
			
		    } else {
			painter.setMaxChars(
			    defaultPainter.getMaxChars());
		    }
		}
	    }
	    else if (child.getNodeName().equalsIgnoreCase("defaultprops"))
	    {
		NamedNodeMap defaultAttributes = child.getAttributes();
		
		if(defaultAttributes != null)
		{
		    // Test for a nodecolor...
		    attribute = (Attr) defaultAttributes.getNamedItem("nodecolor");
		    if(attribute != null){
			String nodecolor = attribute.getValue();
			try{
			    Color color = Color.decode(nodecolor);
			    painter.setFillColor(color);
			}catch (NumberFormatException e){}
		    } else {
			painter.setFillColor(defaultPainter.getFillColor());
		    }

		    // Test for a textcolor...
		    attribute = (Attr) defaultAttributes.getNamedItem("textcolor");
		    if(attribute != null){
			String textcolor = attribute.getValue();
			try{
			    Color color = Color.decode(textcolor);
			    painter.setForeColor(color);
			}catch (NumberFormatException e){}
		    } else {
			painter.setForeColor(defaultPainter.getForeColor());
		    }
		    
		    // Test for a quantity color...
		    attribute = (Attr) defaultAttributes.getNamedItem("quantitycolor");
		    if(attribute != null){
			String quantitycolor = attribute.getValue();
			try{
			    Color color = Color.decode(quantitycolor);
			    painter.setQuantityColor(color);
			}catch (NumberFormatException e){}
		    } else {
			painter.setQuantityColor(defaultPainter.getQuantityColor());
		    }
		    
		    // Test for a linkstyle...
		    attribute = (Attr) defaultAttributes.getNamedItem("linkstyle");
		    if(attribute != null){
			int linkStyle = 1;
			String linestyle = attribute.getValue();
			if(linestyle.equalsIgnoreCase("dotted")){
			    linkStyle = 2;
			}
			// Link style and thickness exist only on StdPainter2. With a plain StdPainter the cast
			// fails and the setting is silently skipped.
			try {
			    ((StdPainter2)painter).setLinkStyle(linkStyle);
			}
			catch (ClassCastException e){}
		    } else {
			try {
			    ((StdPainter2)painter).setLinkStyle(1);
			}
			catch (ClassCastException e){}
		    }

		    // Test for a linkcolor...
		    attribute = (Attr) defaultAttributes.getNamedItem("linkcolor");
		    if(attribute != null){
			
			String linkcolor = attribute.getValue();
			try{
			    Color color = Color.decode(linkcolor);
			    painter.setLinkColor(color);
			}catch (NumberFormatException e){}
		    } else {
			painter.setLinkColor(defaultPainter.getLinkColor());
		    }
		    
		    // Test for a linkthickness...
		    attribute = (Attr) defaultAttributes.getNamedItem("linkthickness");
		    if(attribute != null){
			String linkthickness = attribute.getValue();
			try{
			    ((StdPainter2)painter).setLinkThickness(
				Integer.parseInt(linkthickness));
			}
			catch (ClassCastException e){}
			catch (NumberFormatException e){}
		    } else {
			try {
			    ((StdPainter2)painter).setLinkThickness(1);
			}
			catch (ClassCastException e){}
		    }

		}
	    }
	    else if (child.getNodeName().equalsIgnoreCase("caption"))
	    {
		// The caption text is the first text child.
		Node text = firstContentChild(child);
		if(text != null){
		    painter.setCaption(text.getNodeValue().trim());
		}
	    }
	}
    }
 
    // Public function to read an HTF file using a URL. Note
    // that it is up to the caller to convert this URL
    // from a String to a URL.

    public TreeDataModel readFileURL(URL url, Object root)
	throws IOException
    {

	// Opens the URL and parses it as HTF data. The model is also kept in dataModel. The stream
	// is closed afterwards.
	InputStream in = url.openConnection().getInputStream();
	try{
	    dataModel = loadHtfData(in, (StdGraphDataNode) root);
	} finally {
	    in.close();
	}
	return dataModel;
    }
    
    // Writes the document to the file at the given path.

    private void saveDocument(String path, 
			      Document document) throws IOException
    {
	// The cast needs a document created by this XML implementation, which buildDocument uses.
	// normalize merges adjacent text nodes before writing.
	XmlDocument xmlDocument = (XmlDocument) document;
	document.getDocumentElement().normalize();
	FileOutputStream fos = new FileOutputStream(path);
	// Without an encoding set, the writer uses the platform default. An unsupported name surfaces
	// as an IOException. write flushes the writer; the file is closed afterwards.
	try{
	    if(stringEncoding == null){
		xmlDocument.write(new OutputStreamWriter(fos));
	    } else {

		try{
		    xmlDocument.write(new OutputStreamWriter(fos,
			stringEncoding), stringEncoding);
		} catch (UnsupportedEncodingException e) {
		    throw new IOException(e.getMessage());
		}
	    }
	} finally {
	    fos.close();
	}
    }

    /******************************************************************
     * Method:       loadHtfData
     * Description:  Pull data from an HTF File. We return a StdGraphDataModel 
     *               but that model may contain a simple tree or a graph.
     * Parameters:   url: A URL pointing to the HTF data
     * Return Value: A tree data model with nodes of class templateNode
     */
    public StdGraphDataModel loadHtfData(final URL url, StdGraphDataNode root) throws IOException
    	{
	return (StdGraphDataModel) readFileURL(url, root);
    }

    /******************************************************************
     * Method:       loadHtfData
     * Description:  Pull data from an HTF File. We return a StdGraphDataModel 
     *               but that model may contain a simple tree or a graph.
     * Parameters:   stream: An InputStream supplying the HTF data
     * Return Value: A tree data model with nodes of class templateNode
     */
    public synchronized StdGraphDataModel loadHtfData(final InputStream stream, StdGraphDataNode root) throws IOException
    	{
	StdTreeDataNode	newNode = null;
	
   	nodesById      = new Hashtable();
   	nodeTable      = new Hashtable();

   	pendingLinks = new Vector();
   	
   	if(hasTree){	
	    setHt(hyperbolicTree);
	}

   	// Check to see if we are adding to an existing tree or
   	// starting from scratch...
   	if(root != null && dataModel != null){
			
	    root.setChildCountEst(0);
	    newNode = (StdTreeDataNode)dataModel.getRoot();
   	} else {

	    // Create a new data model...
	    root = (StdGraphDataNode)templateNode.makeBlank();
	    newNode = root;
	    dataModel = null;
   	}

   	if(dataModel == null){
   		
	    // templateNode is typed StdGraphDataNode and the constructor never leaves it null, so a
	    // new model is always a StdGraphDataModel.
	    if(templateNode instanceof StdGraphDataNode){
		dataModel = new StdGraphDataModel((StdGraphDataNode)newNode);
	    } else {
		dataModel = new StdTreeDataModel(newNode);
	    }
	}
		
	// Create the XML parser factory...
	DocumentBuilderFactory factory = new DocumentBuilderFactoryImpl();
		
	// Parse errors and parser setup errors are all rethrown as IOException with the original
	// message only.
	try{
	    // Parse the stream into a Document; external entities
	    // and external DTD subsets are read as empty...	
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    builder.setEntityResolver(new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) {
		    return new InputSource(new StringReader(""));
		}
	    });
	    document = builder.parse(stream);
             
	    loadDocument(document, root);
		
	}catch (SAXParseException spe){
	    throw new IOException(spe.getMessage());
	}catch (SAXException se){	
	    throw new IOException(se.getMessage());
	}catch (ParserConfigurationException e){
	    throw new IOException(e.getMessage());
	}
    	
    	
     // The cast needs a StdGraphDataModel. A model taken over from the tree by setHt must be one
     // as well.
     return (StdGraphDataModel) dataModel;
    }

    public String getVersion(){
	return version;
    }
   
    public String getTitle(){
	return title;
    }	
   
    public String getStringEncoding(){
	return  stringEncoding;
    }   
   
    public HyperbolicTree getHt() { 
	return hyperbolicTree;
    }   
   
    // The following functions are used to recreate the graph paint
    // properties from the saved data and to extract pertinent data
    // from the graph paint object.
	
    private Font parseFont(Node fontElement)
    {
	// Starts from the painter font, which is returned unchanged when the first "font" child has no
	// name. Only the first "font" child is examined.
	Font newFont = painter.getFont();
	int fontSize = 12;
	int fontStyle  = Font.PLAIN;
	NamedNodeMap theAtts ;
	Attr attribute ;
	
	for (int i=0; i< fontElement.getChildNodes().getLength(); i++){								
	    Node theChild = fontElement.getChildNodes().item(i);
	    if(theChild.getNodeName().equals("font")){ 
		
		theAtts       = theChild.getAttributes();
		
		// The font's name
		attribute    = (Attr) theAtts.getNamedItem("name");
		if(attribute != null){
		    String name = attribute.getValue();
		    
		    // The font's size ...
		    attribute = (Attr) theAtts.getNamedItem("size");
		    if(attribute != null){
			String size = attribute.getValue();
			try{
			    // Size goes through Double because the writer stores it as a float string. For
			    // example "12.0" becomes 12. Without a size, 12 is used.
			    fontSize = Double.valueOf(size).intValue() ; 
			}catch (NumberFormatException e){}
		    }
		    
		    // Is the new font bold?
		    attribute = (Attr) theAtts.getNamedItem("bold");
		    if(attribute != null){
			String bold = attribute.getValue();
			if(bold.equals("true")){
			    fontStyle += Font.BOLD;
			}
		    }	
		    
		    // Is the new font italic?
		    attribute = (Attr) theAtts.getNamedItem("italic");
		    if(attribute != null){
			String italic = attribute.getValue();
			if(italic.equals("true")){
			    fontStyle += Font.ITALIC;
			}
		    }	
		    
		    newFont = new Font(name, fontStyle, fontSize );
		    return newFont;
		}
		break;
	    }
	}
	return newFont;
    }
		
    /**
     * Returns the first text child, or null when there is none.
     */
    private Node firstContentChild(Node parent)
    {
	NodeList kids;
	Node firstKid;
	
	firstKid = null;
	
	kids = parent.getChildNodes();
	for(int i = 0; i < kids.getLength(); i++){
	    if(kids.item(i).getNodeType() == Node.TEXT_NODE){
		firstKid = kids.item(i);
		break;
	    }
	}
	return firstKid;
    }

    public String getDescription()
    {
	return description;
    }
    
    public String getDate()
    {
	return date;
    }
    
    public Component getComponent()
    {
	return component;
    }
    
    public String getBaseContentURL()
    {
	return baseContentUrl;
    }
    
    public String getAuthor()
    {
	return author;
    }

    /**
     * Formats the colour as "0x" plus two hex digits per channel, with alpha dropped. Example:
     * (10, 200, 5) gives "0x0ac805", which Color.decode reads back.
     */
    private String toHexColor(Color value)
    {
	String red   = Integer.toHexString(value.getRed());
	if(red.length() == 1){
	    red = new StringBuffer("0").append(red).toString();
	}
	String green = Integer.toHexString(value.getGreen());
	if(green.length() == 1){
	    green = new StringBuffer("0").append(green).toString();
	}
	String blue  = Integer.toHexString(value.getBlue());
	if(blue.length() == 1){
	    blue = new StringBuffer("0").append(blue).toString();
	}
	
	return  new StringBuffer("0x").append(
	    red).append(green).append(blue).toString();
    }

    /**
     * The root node gets the current nodeCounter, "_1" after writeFile's reset, and is wrapped in
     * a <root id="root"> element. That wrapper is what makes loadNodes map it onto the caller's
     * root.
     */
    private void writeRootNode(Document document,
			       Element htElement,
			       Object root)
    {

	// Create the root element and add the node attribute
	Element rootElement = document.createElement("root");
	rootElement.setAttribute("id", "root");
	// Create the actual node element and add the standard attributes...
	Element rootNodeElement = document.createElement("node");
	// The root node takes the current node counter value
	rootNodeElement.setAttribute("id", new StringBuffer("_").append(nodeCounter).toString());
	rootNodeElement.setAttribute("text", dataModel.getNodeData(root).getText());

	// Optional "nodecolor" attribute...
	if(dataModel.getNodeData(root).getFillColor() != null){
	    rootNodeElement.setAttribute("nodecolor",
			  toHexColor(dataModel.getNodeData(root).getFillColor()));

	}

	// Optional "textcolor" attribute...
	if(dataModel.getNodeData(root).getTextColor() != null){
	    rootNodeElement.setAttribute("textcolor",
			  toHexColor(dataModel.getNodeData(root).getTextColor()));

	}

	// Optional "icon" attribute...
	
	// Only a StdTreeDataNode carries icon and thumbnail names...
	if (root instanceof StdTreeDataNode){
	    if(((StdTreeDataNode)root).getIconName() != null){
		rootNodeElement.setAttribute("icon",
			     ((StdTreeDataNode)root).getIconName());
	    }
	}
	
	// Optional "thumbnail" attribute...
	if (root instanceof StdTreeDataNode){
	    if(((StdTreeDataNode)root).getThumbnailName() != null){
		rootNodeElement.setAttribute("thumbnail",
			  ((StdTreeDataNode)root).getThumbnailName());
	    }
	}

        // Optional "tooltiptext" attribute...
        if(dataModel.getNodeData(root).getTooltipText() != null){
            rootNodeElement.setAttribute("tooltiptext",
                          dataModel.getNodeData(root).getTooltipText());

        }

        // "quantity" attribute...
	
        rootNodeElement.setAttribute(
	    "quantity",
	    Float.toString(dataModel.getNodeData(root).getQuantityValue()));

        // Optional "quantityColor" attribute...
        if(dataModel.getNodeData(root).getQuantityColor() != null){
            rootNodeElement.setAttribute("quantitycolor",
                          toHexColor(dataModel.getNodeData(root).getQuantityColor()));

        }

	// Optional "clientnodedata" attribute...
	if(dataModel.getNodeData(root).getClientNodeData() != null){
	    rootNodeElement.setAttribute("clientnodedata",
			  (String)dataModel.getNodeData(root).getClientNodeData());
	}
	
	// Optional "text2" attribute...
	if(dataModel.getNodeData(root).getText2() != null){
	    rootNodeElement.setAttribute("text2",
			 dataModel.getNodeData(root).getText2());
	}

        // Optional "contenturl" attribute, written from the tag...
        if(dataModel.getNodeData(root).getTag() != null){
            // The root writes its tag as "contenturl" while other nodes write "tag". loadNodes
            // treats both names as the tag.
            rootNodeElement.setAttribute("contenturl",
                dataModel.getNodeData(root).getTag());
        }

	// Add the node element to the root element
	rootElement.appendChild(rootNodeElement);
	// Add the root element to the HT element
	htElement.appendChild(rootElement);

	// Start walking the rest of the graph...
	writeNode(document, htElement, root, true);

    }

    /**
     * Reads linkRefs two entries at a time as (parent, child) counters. This must run after
     * writeRootNode, which fills both linkRefs and writtenNodes.
     */
    private void writeLinks(Document document,
			    Element htElement) throws
    		ParserConfigurationException
    {
	// loop through the linkRefs array two elements at a time
	// these elementes should consist of two nodeCounters which will
	// be the parent and child node counters for each link...

	Link currLink = null;
	LinkData linkData = null;
	Object parentObj = null;
	Object childObj = null;

	for(int i = 0; i < linkRefs.size(); i += 2)
	{
	    // Get the two nodeCounters
	    int parent = 
		((Integer)linkRefs.elementAt(i)).intValue();
	    int child = 
		((Integer)linkRefs.elementAt(i + 1)).intValue();

	    // Now get the nodes the counters reference
	    parentObj = writtenNodes.elementAt(parent - 1);
	    childObj = writtenNodes.elementAt(child - 1);

	    // Find the link between the two objects

	    if(dataModel instanceof StdGraphDataModel){
		currLink = ((StdGraphDataModel)dataModel).getLink(childObj, 
								     parentObj);
	    } else {
		currLink = dataModel.getLink(childObj);
	    }

	    linkData = currLink.getLinkData();
	    
	    // Write an element for each link
	    Element linkElement = document.createElement("link");

	    // Add the parent and child refs to the link element
	    // The parent and child nodeCounters should be put in the
	    // attributes of the link element
	    linkElement.setAttribute("parentref", new StringBuffer("_").append(parent).toString());
	    linkElement.setAttribute("childref", new StringBuffer("_").append(child).toString());

	    // Save off the link color
	    if(linkData.getLinkColor() != null){
		linkElement.setAttribute("linkcolor",
		    toHexColor(linkData.getLinkColor()));
	    }
	    
	    // Save off the link style (1 = solid, 2 = dotted)
	    switch( linkData.getLinkStyle()){
	    case 1:
		linkElement.setAttribute("linkstyle", "solid");
		break;
	    case 2:
		linkElement.setAttribute("linkstyle", "dotted");
		break;
	    default:
		break;
	    }
	    
	    // Save off the link thickness, unless it is unset (-1)
	    int thickness = linkData.getLinkThickness();
	    if(thickness != -1){
		linkElement.setAttribute("linkthickness",
		    String.valueOf(thickness));
	    }
	    
	    // Save off the clientlinkdata
	    if(linkData.getClientLinkData() != null){
		
		linkElement.setAttribute("clientlinkdata",
		    String.valueOf(linkData.getClientLinkData()));
	    }

	    // Add the new element as a child to the Hyperbolic Tree Element...
	    htElement.appendChild(linkElement);
	}
    }

	
    /**
     * Each header element is created every time but attached only when its field is non-null. A
     * missing field therefore produces no empty element.
     */
    private void writeHeader(Document document,
			     Element htElement) throws
   		ParserConfigurationException
    {
	// Header section...
		
	Node header = document.createElement("header");
	
	htElement.appendChild(header);
		
	Node date = document.createElement("date");
	if(this.date != null){
	    date.appendChild(document.createTextNode(getDate()));
	    header.appendChild(date);
	}
		
	Node description = document.createElement("description");
	if(this.description != null){
	    description.appendChild(
		document.createTextNode(getDescription()));
	    header.appendChild(description);
	}
		
	Node author = document.createElement("author");
	if(this.author != null){
	    author.appendChild(
		document.createTextNode(getAuthor()));
	    header.appendChild(author);
	}
		
	Node version = document.createElement("version");
	if(this.version != null){
	    version.appendChild(
		document.createTextNode(getVersion()));
	    header.appendChild(version);
	}
		
	Node title = document.createElement("title");
	if(this.title != null){
	    title.appendChild(
		document.createTextNode(getTitle()));
	    header.appendChild(title);
	}

	Node base_content_url = document.createElement("basecontenturl");
	if(baseContentUrl != null){
	    base_content_url.appendChild(
		document.createTextNode(baseContentUrl));
	    header.appendChild(base_content_url);
	}
    }
	    
    /**
     * Nothing but an empty globalprops element is written unless a tree is attached.
     * loadGlobalProps then expects its children to be present.
     */
    private void writeGlobalProps(Document document,
			     Element htElement) throws
   		ParserConfigurationException
    {
	// Global props section...
		
	Node globalProps = document.createElement("globalprops");
	htElement.appendChild(globalProps);

	// Layout Props
	Element layoutProps = document.createElement("layoutprops");

	// The global properties are only written when a hyperbolic
	// tree is associated with this object...
	if(hasTree){
	
	    // Style
	    switch(hyperbolicTree.getLayoutStyle()){
	    case 0:
		layoutProps.setAttribute("style", "radial");
		break;
	    case 1:
		layoutProps.setAttribute("style", "right");
		break;
	    case 2:
		layoutProps.setAttribute("style", "bottom");
		break;
	    case 3:
		layoutProps.setAttribute("style", "left");
		break;
	    case 4:
		layoutProps.setAttribute("style", "top");
		break;
	    case 5:
		layoutProps.setAttribute("style", "custom");
		break;
	    default:
		break;
	    }

	    // Layout Fraction
	    if(hyperbolicTree.getLayoutStyle() == 5){
		layoutProps.setAttribute(
		    "fraction",
		    Double.toString(hyperbolicTree.getLayoutFraction()));

	    }

	    // Layout Orientation
	    if(hyperbolicTree.getLayoutStyle() == 5){
		layoutProps.setAttribute(
		    "orientation",
		    Double.toString(
			hyperbolicTree.getLayoutOrientation()));
	    }
	    
	    // Stretch Factor
	    layoutProps.setAttribute(
		"stretchfactor",
		Double.toString(hyperbolicTree.getStretchFactor()));


	    // First to Last
	    if(hyperbolicTree.getLayoutFirstToLast() == false){
		layoutProps.setAttribute("firsttolast", "false");
	    } else {
		layoutProps.setAttribute("firsttolast", "true");
	    }

	    

		
	    // Add the layout props element to the global props
	    globalProps.appendChild(layoutProps);


// Paint Props
	Element paintProps = document.createElement("paintprops");

	// The paint props are taken from the "painter" object.

    // Background Color (background attribute)
        paintProps.setAttribute("background", toHexColor(painter.getBackColor()));
        
    // Caption Color (captioncolor attribute)
        paintProps.setAttribute("captioncolor", toHexColor(painter.getCaptionColor()));

    // Style
        boolean[] style = painter.getStyle();
        // This is the inverse of the bit mapping in loadGlobalProps, with style[7] at 1024 and
        // style[8] to style[10] at 128 to 512. Example: style[0] and style[7] set gives 1025,
        // written as "0x401".
        int styleVal = 0;
        if(style[0]){
            styleVal++;
        }
        if(style[1]){
            styleVal+=2;
        }
        if(style[2]){
            styleVal+=4;
        }
        if(style[3]){
            styleVal+=8;
        }
        if(style[4]){
            styleVal+=16;
        }
        if(style[5]){
            styleVal+=32;
        }
        if(style[6]){
            styleVal+=64;
        }
        if(style[7]){
            styleVal+=1024;
        }
        if(style[8]){
            styleVal+=128;
        }
        if(style[9]){
            styleVal+=256;
        }
        if(style[10]){
            styleVal+=512;
        }
        if(style[11]){
            styleVal+=2048;
        }
        paintProps.setAttribute("style", new StringBuffer("0x").append(Integer.toHexString(styleVal)).toString());

    // Link Shape (linkshape attribute)
        try{
            switch(painter.getLinkShape()){
            case 0:
                paintProps.setAttribute("linkshape", "alwayscurves");
                break;
            case 1:
                paintProps.setAttribute("linkshape", "alwayslines");
                break;
            case 2:
                paintProps.setAttribute("linkshape", "linesinmotion");
                break;
            default:
                break;
            }
        } catch(ClassCastException e){
        }

    // Highlight Color (highlightcolor attribute)
        paintProps.setAttribute(
            "highlightcolor", toHexColor(painter.getHighlightColor()));

    // Spotlight Color  (spotlightcolor attribute)
        paintProps.setAttribute("spotlightcolor", toHexColor(painter.getSpotlightColor()));

    // Root marker Color (rootmarkercolor attribute)
        paintProps.setAttribute("rootmarkercolor", toHexColor(painter.getRootMarkerColor()));

    // Quantity Style (quantitystyle attribute)
        if(painter.getQuantityStyle() == 1){
            paintProps.setAttribute("quantitystyle", "wafer");
        } else {
            paintProps.setAttribute("quantitystyle", "thermometer");
        }

    // Node Content Location (nodearrangement attribute)
        if(painter.getNodeArrangement() == 0){
            paintProps.setAttribute("nodearrangement", "top");
        } else if (painter.getNodeArrangement() == 1){
            paintProps.setAttribute("nodearrangement", "bottom");
        }

    // Text Size Mode (textsizemode attribute)
        switch (painter.getTextSizeMode()){
        case 0:
            paintProps.setAttribute("textsizemode", "fittonodearea");
            break;
        case 1:
            paintProps.setAttribute("textsizemode", "uptomaxchars");
            break;
        case 2:
            paintProps.setAttribute("textsizemode", "exactlynchars");
            break;
        case 3:
            paintProps.setAttribute("textsizemode", "fittothumbnail");
            break;
        default:
            break;
        }


    // Show Text Area (shownodearea attribute)
        if(painter.isShowNodeArea()){
            paintProps.setAttribute("shownodearea", "true");
        } else {
            paintProps.setAttribute("shownodearea", "false");

        }

    // Text To Display (displaytext attribute)
        if(painter.getTextToDisplay() == 0){
            paintProps.setAttribute("displaytext", "text");
        } else if (painter.getTextToDisplay() == 1){
            paintProps.setAttribute("displaytext", "text2");
        }

    // nchars (nchars attribute)
        paintProps.setAttribute("nchars", String.valueOf(painter.getNChars()));

    // maxchars (maxchars attribute)
        paintProps.setAttribute("maxchars", String.valueOf(painter.getMaxChars()));

        // Text Font stuff...
        Node textFont = document.createElement("textfont");
        Element textFontNode = document.createElement("font");
		// The text font is taken from the component...
		Font f = null;
		// The text font comes from the component. With no component or no font, an empty font
		// element is written and parseFont falls back to the painter font.
		if(component != null){
		    f = component.getFont();
		}
        if(f != null){
            textFontNode.setAttribute("name", f.getName()); 
            if(f.isBold()){
                textFontNode.setAttribute("bold", "true");
            } else {
                textFontNode.setAttribute("bold", "false");
            }
            if(f.isItalic()){
                textFontNode.setAttribute("italic", "true");
            } else {
                textFontNode.setAttribute("italic", "false");
            } 
            textFontNode.setAttribute("size", Float.toString(f.getSize()));
        }
        textFont.appendChild(textFontNode);
                                    
        // Caption Font stuff...
        Node captionFont = document.createElement("captionfont");

        Element captionFontNode = document.createElement("font");
		f = painter.getCaptionFont();
        if(f != null){
            captionFontNode.setAttribute("name", f.getName()); 
            if(f.isBold()){
                captionFontNode.setAttribute("bold", "true");
            } else {
                captionFontNode.setAttribute("bold", "false");
            }
            if(f.isItalic()){
                captionFontNode.setAttribute("italic", "true");
            } else {
                captionFontNode.setAttribute("italic", "false");
            }

            captionFontNode.setAttribute("size", Float.toString(f.getSize()));

        }
		
        captionFont.appendChild(captionFontNode);
        paintProps.appendChild(textFont);
        paintProps.appendChild(captionFont);

	    // Add the paint props element to the global props
	    globalProps.appendChild(paintProps);

      
// Default Node
	Element defaultProps = document.createElement("defaultprops");

    // Node Color
        defaultProps.setAttribute("nodecolor", toHexColor(painter.getFillColor()));

    // Text Color
        defaultProps.setAttribute("textcolor", toHexColor(painter.getForeColor()));
        
    // Quantity Color
        defaultProps.setAttribute("quantitycolor", toHexColor(painter.getQuantityColor()));
        
    // Link Style
		int linkStyle = 1;
		// These stay at 1, solid and thickness 1, when the painter is not a StdPainter2.
		int linkThickness = 1;
		StdPainter2 painter2 = null;

	try{
	    painter2 = (StdPainter2) painter;
	    linkStyle = painter2.getLinkStyle();
	    linkThickness = painter2.getLinkThickness();
	} catch (ClassCastException e){
	}
	
	String linestyle = "solid";
	if(linkStyle == 2){
	    linestyle = "dotted";
	}
        defaultProps.setAttribute("linkstyle", linestyle);

        // Link Color  
        defaultProps.setAttribute("linkcolor", toHexColor(painter.getLinkColor()));
                
        // Link Thickness 
        defaultProps.setAttribute("linkthickness", String.valueOf(linkThickness));            


	    // Add the default props element to the global props
	    globalProps.appendChild(defaultProps);

	// Caption 
	    Node caption = document.createElement("caption");
	    caption.appendChild(document.createTextNode(painter.getCaption()));
	    globalProps.appendChild(caption);
	}
    }
    
    /**
     * The sections are written in the order loadDocument reads them. writeRootNode must come
     * before writeLinks because it fills linkRefs and writtenNodes. The file is written before the
     * document is returned.
     */
    private Document buildDocument(String  path, Object root) throws IOException
    {
	
	DocumentBuilderFactory factory = new DocumentBuilderFactoryImpl();
	Document doc = null;
	try{	

	    doc = factory.newDocumentBuilder().newDocument();
	    Element htElement = doc.createElement("hyperbolictree");
	    doc.appendChild(htElement);
		
	    // Write out the header info...
	    writeHeader(doc, htElement);
		
	    // Write out the global property info...
	    
	    writeGlobalProps(doc, htElement);
		
	    // Start writing the nodes to the file
	    writeRootNode(doc, htElement, root);

	    // Finally write the links between the nodes
	    writeLinks(doc, htElement);
		
	    //Save the new document to a file specified by user...
	    saveDocument(path, doc);
		
	}catch (ParserConfigurationException e){
	    throw new IOException(e.getMessage());
	}
	return doc;
    }
    
    /**
     * Joins the nodes named by childref and parentref and applies the link attributes. Refs are
     * looked up by the full id string, for example "_3", exactly as loadNodes stored it. Returns
     * true only when the child was attached. When mark is true a failure is also queued in
     * pendingLinks by index, so only the first pass adds entries.
     */
    private boolean loadLink(Node link,
	int index,
	boolean mark)
    {
	Link currLink = null;
	LinkData linkData = null;
	boolean markedDone = false;
		
	StdGraphDataNode parent = null;
	StdGraphDataNode child = null;
		
	// Check for a node attribute...
	NamedNodeMap attributes = link.getAttributes();
		
	if( attributes != null)	{
	    Attr attribute = null;
			
	    // Get the child ref...
	    attribute = (Attr) attributes.getNamedItem("childref");
	    if (attribute != null){
		child = (StdGraphDataNode)nodesById.get(attribute.getValue());
	    }

	    // Get the parent ref...
	    attribute = (Attr) attributes.getNamedItem("parentref");
	    if (attribute != null){
		parent = (StdGraphDataNode)nodesById.get(attribute.getValue());
		
		// Attempt to attach this link to the model...
		if( !parent.insertChildLinkAt(child,
		    parent.getChildCount()))
		{
		    // An invalid link has been found.  We can
		    // attempt to reduce the number of parents
		    // of the parent node by detaching one of the
		    // parents of the parent from it and then
		    // check again for a valid link. A link to an unknown child
		    // is left pending and so skipped...
		    if(child != null && parent.getParentCount() > 1){

			// Detach the parent from its second parent...
			parent.moveParent(parent.getNextParent(
			    parent.getFirstParent()), null);
			
			// Create a surrogate duplicate to use as a 
			// temporary parent
						
			StdGraphDataNode tempNode = 
			    new StdGraphDataNode(null, null, null, null, true);
						
			// Set the temporary parent as a parent of the child...
			tempNode.insertChildLinkAt(child,
			    tempNode.getChildCount());
			
			// Retry the link...
			if( !parent.insertChildLinkAt(child,
			    parent.getChildCount()))
			{
			    if(mark){
				pendingLinks.add(Integer.valueOf(index));
			    }
			    markedDone = false;
			} else {
			    markedDone = true;
			}
			// Destroy the temporary parent...
			child.removeParent(tempNode);
		    } else {
			if(mark){
			    pendingLinks.add(Integer.valueOf(index));
			}
			markedDone = false;
		    }
		} else {
		    markedDone = true;
		}
	    }

	    // Now try to assign attributes...
	    if(dataModel instanceof StdGraphDataModel){
		currLink = ((StdGraphDataModel)dataModel).getLink(child,
							     parent);
	    }else if (dataModel instanceof StdTreeDataModel){
		currLink = dataModel.getLink(child);
	    }
		  

	    if(currLink != null){
		linkData = currLink.getLinkData();
				
				
		// Now lets look for a link color...
		attribute = (Attr) attributes.getNamedItem("linkcolor");
		if(attribute != null){
		    try{
			linkData.setLinkColor(Color.decode(attribute.getValue()));
		    } catch (NumberFormatException e){}
		}
				
		// Now lets look for a link style (2 = dotted, 1 = solid)...
		attribute = (Attr) attributes.getNamedItem("linkstyle");
		if(attribute != null){
		    try {
			String style = attribute.getValue();
			if(style.equalsIgnoreCase("dotted")){
			    linkData.setLinkStyle(2);
			} else if(style.equalsIgnoreCase("solid")){
			    linkData.setLinkStyle(1);
			}
					
		    } catch (NumberFormatException e){}
		}

		// Now lets look for a link thickness...
		attribute = (Attr) attributes.getNamedItem("linkthickness");
		if(attribute != null){
		    try {
			String thickness = attribute.getValue();
			linkData.setLinkThickness(Integer.parseInt(thickness));
		    } catch (NumberFormatException e){}
		}

		// Now lets look for a ClientLinkData...
		attribute = (Attr) attributes.getNamedItem("clientlinkdata");
		if(attribute != null){
		    child.setClientLinkData(attribute.getValue());
		}
	    }
	}
	return markedDone;
    }


    /**
     * Writes the node and then its descendants depth first. Each node is appended to writtenNodes
     * just before its children are visited, and it is given the value of ++nodeCounter just before
     * this call. So writtenNodes.elementAt(k - 1) is always the node written with id "_k", and
     * writeLinks depends on that.
     */
    private  void writeNode(
	Document document,
	Element htElement,
	Object node, 
	boolean lastNode)
    {
		
	// Stack the new node
	writtenNodes.addElement(node);
		
	// Use a local node counter so we don't trash
	// the nodeCounter variable.
	int currNodeCounter = nodeCounter;
	
	// Element and attribute stuff
    
	if(!lastNode){
	    Element nodeElement = document.createElement("node");
	    
	    // Add the node attribute for Node ID
	    nodeElement.setAttribute("id", new 
		StringBuffer("_").append(currNodeCounter).toString());
	    
	    // Add the node attribute for Node.text value
	    nodeElement.setAttribute("text", dataModel.getNodeData(node).getText());
	    
	    // Optional "nodecolor" attribute...
	    if(dataModel.getNodeData(node).getFillColor() != null){
		nodeElement.setAttribute("nodecolor",
		    toHexColor(dataModel.getNodeData(node).getFillColor()));
		
	    }

	    // Optional "textcolor" attribute...
	    if(dataModel.getNodeData(node).getTextColor() != null){
		nodeElement.setAttribute("textcolor",
		    toHexColor(dataModel.getNodeData(node).getTextColor()));
		
	    }
	    
	    // Optional "icon" attribute...
	    
	    // Only a StdTreeDataNode carries icon and thumbnail names...
	    if (node instanceof StdTreeDataNode){
		if(((StdTreeDataNode)node).getIconName() != null){
		    nodeElement.setAttribute("icon",
		       ((StdTreeDataNode)node).getIconName());
		}
	    }
	    
	    // Optional "thumbnail" attribute...
	    if (node instanceof StdTreeDataNode){
		if(((StdTreeDataNode)node).getThumbnailName() != null){
		    nodeElement.setAttribute("thumbnail",
		        ((StdTreeDataNode)node).getThumbnailName());
		}
	    }

	    // Optional "tooltiptext" attribute...
	    if(dataModel.getNodeData(node).getTooltipText() != null){
		nodeElement.setAttribute("tooltiptext",
		    dataModel.getNodeData(node).getTooltipText());

	    }
	    
	    // "quantity" attribute...
	    
	    nodeElement.setAttribute(
		"quantity",
		Float.toString(dataModel.getNodeData(node).getQuantityValue()));
	    
	    // Optional "quantityColor" attribute...
	    if(dataModel.getNodeData(node).getQuantityColor() != null){
		nodeElement.setAttribute("quantitycolor",
		    toHexColor(dataModel.getNodeData(node).getQuantityColor()));
		
	    }

	    // Optional "clientnodedata" attribute...
	    if(dataModel.getNodeData(node).getClientNodeData() != null){
		nodeElement.setAttribute("clientnodedata",
		    (String)dataModel.getNodeData(node).getClientNodeData());
	    }

	    // Optional "text2" attribute...
	    if(dataModel.getNodeData(node).getText2() != null){
		nodeElement.setAttribute("text2",
		    dataModel.getNodeData(node).getText2());
	    }

	    // Optional "tag" attribute...
	    if(dataModel.getNodeData(node).getTag() != null){
		nodeElement.setAttribute("tag",
		    dataModel.getNodeData(node).getTag());
	    }

	    // Check for a surrogate node...
	
	    if (dataModel.isSurrogateNode(node)){
		Element externalElement = document.createElement("externalnode");
		
		externalElement.setAttribute("href",
		    dataModel.getSurrogateExternalURL(node));
		
		String actuate = "manual";

		// Check for actuation state...
		if (dataModel.isSurrogateAutomatic(node)){
		    actuate = "auto";
		}

		externalElement.setAttribute("actuate", actuate);
		
		// Check for showExternal value...
		String show = "embed";
		switch(dataModel.getSurrogateShowExternal(node)){
		case 1:
		    show = "new";
		    break;
		case 2:
		    show = "replace";
		    break;
		default:
		    break;
		}	
		externalElement.setAttribute("show", show);
		
		// Set the node element as a child to the external element...
		externalElement.appendChild(nodeElement);
		// Now set the external element as a child to the Hyperbolic Tree element
		htElement.appendChild(externalElement);
	    } else {
		// Otherwise set the node as a child of the hyperbolic tree...
		htElement.appendChild(nodeElement);
	    }
	}
		
	for (int i= 0; i < dataModel.getChildCount(node); i++){
	    
	    Object childNode = dataModel.getChild(node, i);
	    // linkRefs grows in (parent, child) counter pairs. Example: root _1 has children A and B,
	    // and A also has child B. The pairs come out as 1,2 then 2,3 then 1,3, because B was
	    // already written as _3 under A.
	    linkRefs.addElement(Integer.valueOf(currNodeCounter));
	    
	    // A child that has already been written, because the graph shares it between parents or a
	    // cycle leads back to it, is referenced by its existing counter and not visited again.
	    // This check is what stops the recursion on cycles.
	    if(!writtenNodes.contains(childNode)){
		linkRefs.addElement(Integer.valueOf(++nodeCounter));			
		writeNode(document, htElement, childNode, false);			
	    } else {
		// indexOf is 0-based and the counters are 1-based, so one is added.
		linkRefs.addElement(Integer.valueOf(writtenNodes.indexOf(childNode)+1));
	    }
	}
    }



    /*
     * Construct an HTF access object and initialize it
     * with a template node.
     */
    public HTFAccess(StdGraphDataNode templateNode)
	{
	nodesById = new Hashtable();
	nodeTable = new Hashtable();
	this.templateNode =  templateNode;
	if(this.templateNode == null){
	    this.templateNode = new StdGraphDataNode(null, null, null, null, true);
	}
	painter = new StdPainter(null);
    }

    public HTFAccess()
    {
	this(null);
    }
}
