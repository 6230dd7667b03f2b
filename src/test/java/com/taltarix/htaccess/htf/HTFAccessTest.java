/*
 * Checks HTFAccess by building graphs by hand from StdGraphDataNode links or parsing inline htf
 * text through loadHtfData, then writing files into a temporary directory and reading them back
 * through readFileURL. The read-back model is compared for node text, shared nodes, per-link data,
 * surrogate entries and view settings. The write helper attaches a HyperbolicTree only when the
 * access object has none, so writeFile always runs with a view while tests that set their own tree
 * keep it. Further tests pin the output encoding, file-handle closing, paint style bits, skipping
 * of dangling links and writing a cycle once.
 */
package com.taltarix.htaccess.htf;

import static org.junit.jupiter.api.Assertions.*;

import com.taltarix.ht.HyperbolicTree;
import com.taltarix.ht.LinkData;
import com.taltarix.ht.StdGraphDataModel;
import com.taltarix.ht.StdGraphDataNode;
import com.taltarix.ht.StdPainter2;
import com.taltarix.ht.TreeDataModel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HTFAccessTest {

    /**
     * JUnit makes a fresh directory for each test and injects it here, so write() can reuse the
     * name out.htf without tests clashing.
     */
    @TempDir
    Path dir;

    /**
     * Only the text is set; true lets the node take children, without which insertChildLinkAt
     * returns false.
     */
    static StdGraphDataNode node(String text)
    {
	return new StdGraphDataNode(text, null, null, null, true);
    }

    /**
     * Feeds the text as UTF-8 bytes so no file is needed; tests then read header fields from the
     * same access object.
     */
    static StdGraphDataModel read(HTFAccess access, String htf) throws IOException
    {
	return access.loadHtfData(
	    new ByteArrayInputStream(htf.getBytes(StandardCharsets.UTF_8)), null);
    }

    /**
     * Returns the written file. Because a view is attached only when none is set, a test that
     * configured its own tree and painter gets exactly those settings written.
     */
    File write(HTFAccess access, StdGraphDataModel model) throws IOException
    {
	if(access.getHt() == null){
	    access.setHt(new HyperbolicTree(model, new StdPainter2(null)));
	}
	File file = dir.resolve("out.htf").toFile();
	access.writeFile(file, model.getRoot());
	return file;
    }

    // Counts this process's open file handles on file, from Linux's /proc/self/fd.
    static int openHandles(File file) throws IOException
    {
	// Each entry here is a symbolic link to what that descriptor has open, so matching targets
	// against the absolute path counts open handles on the file.
	Path fds = Paths.get("/proc/self/fd");
	// Where /proc is absent the test is aborted as skipped rather than failed.
	Assumptions.assumeTrue(Files.isDirectory(fds));
	int count = 0;
	try (DirectoryStream<Path> links = Files.newDirectoryStream(fds)) {
	    for(Path link : links){
		// A descriptor can close between listing and reading its link; that IOException is ignored
		// and the entry not counted.
		try {
		    if(Files.readSymbolicLink(link).equals(file.toPath().toAbsolutePath())){
			count++;
		    }
		} catch (IOException e){}
	    }
	}
	return count;
    }

    /**
     * Builds root→a, root→b, a→b, a→ext, so b has two parents and only the a→b link carries a
     * colour.
     */
    @Test
    void writtenGraphReadsBackIntoTheSameModel() throws Exception
    {
	StdGraphDataNode root = node("root");
	StdGraphDataNode a = node("a");
	StdGraphDataNode b = node("b");
	StdGraphDataNode ext = node("ext");
	root.insertChildLinkAt(a, 0);
	root.insertChildLinkAt(b, 1);
	// b is joined as a's first child and gains its second parent; insertChildLinkAt refuses only a
	// repeat of the same parent.
	a.insertChildLinkAt(b, 0);
	a.insertChildLinkAt(ext, 1);
	StdGraphDataModel model = new StdGraphDataModel(root);
	// getLink(b, a) picks the a→b link rather than root→b, so the colour checks below can tell the
	// two links apart.
	model.getLink(b, a).getLinkData().setLinkColor(new Color(10, 200, 5));
	// Show mode 2 differs from the 0 that getSurrogateShowExternal gives for a missing entry, so
	// the check proves the mode made the round trip.
	model.addSurrogateNode(ext, 2, false, "more.htf");

	File file = write(new HTFAccess(), model);

	// A fresh HTFAccess reads the file, so nothing carries over from the writer.
	StdGraphDataModel back = (StdGraphDataModel)new HTFAccess().readFileURL(file.toURI().toURL(), null);
	Object r = back.getRoot();
	assertEquals("root", back.getNodeData(r).getText());
	assertEquals(2, back.getChildCount(r));
	Object a2 = back.getChild(r, 0);
	Object b2 = back.getChild(r, 1);
	assertEquals("a", back.getNodeData(a2).getText());
	assertEquals("b", back.getNodeData(b2).getText());
	assertEquals(2, back.getChildCount(a2));
	// assertSame: b must come back as one node under both parents, not as a copy for each.
	assertSame(b2, back.getChild(a2, 0));
	assertEquals(new Color(10, 200, 5), back.getLink(b2, a2).getLinkData().getLinkColor());
	// Link data is held per link, so the root→b link stays uncoloured.
	assertNull(back.getLink(b2, r).getLinkData().getLinkColor());
	Object ext2 = back.getChild(a2, 1);
	assertTrue(back.isSurrogateNode(ext2));
	assertEquals("more.htf", back.getSurrogateExternalURL(ext2));
	assertEquals(2, back.getSurrogateShowExternal(ext2));
	assertFalse(back.isSurrogateAutomatic(ext2));
    }

    /**
     * Covers header fields, node and link attributes, and an externalnode wrapper whose inner node
     * becomes a surrogate.
     */
    @Test
    void readsHeaderNodesLinksAndExternalNodesFromAStream() throws Exception
    {
	HTFAccess access = new HTFAccess();
	StdGraphDataModel model = read(access,
	    "<hyperbolictree><header><title> Plan </title><author>Ann</author><date>today</date>"
	    + "<version>2</version><description>about</description>"
	    + "<basecontenturl>http://example/</basecontenturl></header><globalprops/>"
	    + "<root id='root'><node id='_1' text='R' contenturl='r.html'/></root>"
	    + "<node id='_2' text='A' nodecolor='0x102030' textcolor='#ffffff' tooltiptext='tip'"
	    + " quantity='2.5' quantitycolor='0x0000ff' text2='a2' tag='a.html' clientnodedata='cd'/>"
	    + "<node id='_3' text='B'/>"
	    + "<externalnode href='sub.htf' show='Replace' actuate='AUTO'><node id='_4' text='E'/></externalnode>"
	    + "<link parentref='_1' childref='_2' linkcolor='0x00ff00' linkstyle='dotted'"
	    + " linkthickness='3'/>"
	    + "<link parentref='_1' childref='_3'/><link parentref='_2' childref='_3' clientlinkdata='ld'/>"
	    + "<link parentref='_3' childref='_4'/></hyperbolictree>");

	// The title is padded with spaces in the XML; the test expects them trimmed.
	assertEquals("Plan", access.getTitle());
	assertEquals("Ann", access.getAuthor());
	assertEquals("today", access.getDate());
	assertEquals("2", access.getVersion());
	assertEquals("about", access.getDescription());
	assertEquals("http://example/", access.getBaseContentURL());

	Object r = model.getRoot();
	// The one node inside root becomes the model root, and its contenturl ends up as the tag.
	assertEquals("R", model.getNodeData(r).getText());
	assertEquals("r.html", model.getNodeData(r).getTag());
	Object a = model.getChild(r, 0);
	Object b = model.getChild(r, 1);
	StdGraphDataNode data = (StdGraphDataNode)model.getNodeData(a);
	assertEquals("A", data.getText());
	// Colours take a 0x or # prefix as hex RGB: 0x102030 is red 16, green 32, blue 48, and #ffffff
	// is white.
	assertEquals(new Color(0x102030), data.getFillColor());
	assertEquals(Color.white, data.getTextColor());
	assertEquals("tip", data.getTooltipText());
	assertEquals(2.5f, data.getQuantityValue());
	assertEquals(Color.blue, data.getQuantityColor());
	assertEquals("a2", data.getText2());
	assertEquals("a.html", data.getTag());
	assertEquals("cd", data.getClientNodeData());

	LinkData link = model.getLink(a, r).getLinkData();
	assertEquals(Color.green, link.getLinkColor());
	// The name dotted in the file becomes the number 2.
	assertEquals(2, link.getLinkStyle());
	assertEquals(3, link.getLinkThickness());
	// A link without attributes keeps LinkData's unset defaults.
	LinkData plain = model.getLink(b, r).getLinkData();
	assertNull(plain.getLinkColor());
	assertEquals(0, plain.getLinkStyle());
	assertEquals(-1, plain.getLinkThickness());

	assertSame(b, model.getChild(a, 0));
	assertEquals(2, ((StdGraphDataNode)b).getParentCount());
	// Only the A→B link names clientlinkdata; R→B keeps null.
	assertEquals("ld", model.getLink(b, a).getLinkData().getClientLinkData());
	assertNull(plain.getClientLinkData());
	Object e = model.getChild(b, 0);
	assertEquals("E", model.getNodeData(e).getText());
	assertTrue(model.isSurrogateNode(e));
	assertFalse(model.isSurrogateNode(b));
	assertEquals("sub.htf", model.getSurrogateExternalURL(e));
	// show='Replace' reads as 2 and actuate='AUTO' as automatic.
	assertEquals(2, model.getSurrogateShowExternal(e));
	assertTrue(model.isSurrogateAutomatic(e));
    }

    @Test
    void readsAFileUnderAnExistingNode() throws Exception
    {
	HTFAccess access = new HTFAccess();
	StdGraphDataModel model = read(access,
	    "<hyperbolictree><header/><globalprops/><root id='root'><node id='_1' text='R'/></root>"
	    + "<externalnode href='sub.htf'><node id='_2' text='ext'/></externalnode>"
	    + "<link parentref='_1' childref='_2'/></hyperbolictree>");
	// ext is R's only child, the node wrapped by externalnode.
	Object ext = model.getChild(model.getRoot(), 0);
	File sub = dir.resolve("sub.htf").toFile();
	Files.writeString(sub.toPath(),
	    "<hyperbolictree><header/><globalprops/>"
	    + "<root id='root'><node id='_1' text='Sub' tooltiptext='from sub'/></root>"
	    + "<node id='_2' text='s1'/><node id='_3' text='s2'/>"
	    + "<link parentref='_1' childref='_2'/><link parentref='_1' childref='_3'/></hyperbolictree>");

	// Passing ext as the root must graft the sub-file into this model and return the same model
	// object.
	TreeDataModel same = access.readFileURL(sub.toURI().toURL(), ext);

	assertSame(model, same);
	assertEquals(1, model.getChildCount(model.getRoot()));
	// The sub-file's root merges into ext, replacing its text and tooltip, instead of becoming a
	// new child, so R still has one child and ext gets s1 and s2.
	assertEquals("Sub", model.getNodeData(ext).getText());
	assertEquals("from sub", model.getNodeData(ext).getTooltipText());
	assertEquals(2, model.getChildCount(ext));
	assertEquals("s1", model.getNodeData(model.getChild(ext, 0)).getText());
	assertEquals("s2", model.getNodeData(model.getChild(ext, 1)).getText());
    }

    @Test
    void writesInTheChosenEncoding() throws Exception
    {
	// ü and ß fit in ISO-8859-1 but the snowman U+2603 does not, so it must be written as a
	// character reference.
	StdGraphDataNode root = node("Gr\u00fc\u00dfe \u2603");
	HTFAccess access = new HTFAccess();
	access.setStringEncoding("ISO-8859-1");
	File file = write(access, new StdGraphDataModel(root));
	// No handle on the file may stay open once writeFile returns.
	assertEquals(0, openHandles(file));

	// Decoded as ISO-8859-1 so ü and ß read back from single bytes.
	String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"), text);
	assertTrue(text.contains("text=\"Gr\u00fc\u00dfe &#x2603;\""), text);
	// The reader turns &#x2603; back into the snowman.
	TreeDataModel back = new HTFAccess().readFileURL(file.toURI().toURL(), null);
	assertEquals("Gr\u00fc\u00dfe \u2603", back.getNodeData(back.getRoot()).getText());
    }

    @Test
    void savesAndRestoresTheViewSettings() throws Exception
    {
	StdPainter2 painter = new StdPainter2(null);
	HyperbolicTree tree = new HyperbolicTree(new StdGraphDataModel(node("r")), painter);
	// Every tree setting differs from HyperbolicTree's initial value, so each check below fails
	// unless the value went through the file.
	tree.setLayoutStyle(5);
	tree.setLayoutFraction(0.5);
	tree.setLayoutOrientation(1.25);
	tree.setStretchFactor(2.0);
	tree.setLayoutFirstToLast(true);
	painter.setBackColor(new Color(1, 2, 3));
	painter.setCaptionColor(new Color(4, 5, 6));
	painter.setHighlightColor(new Color(7, 8, 9));
	painter.setSpotlightColor(new Color(10, 11, 12));
	painter.setRootMarkerColor(new Color(13, 14, 15));
	painter.setLinkShape(1);
	painter.setQuantityStyle(0);
	painter.setNodeArrangement(1);
	painter.setTextSizeMode(2);
	painter.setNChars(7);
	painter.setShowNodeArea(true);
	painter.setTextToDisplay(1);
	painter.setFillColor(new Color(16, 17, 18));
	painter.setForeColor(new Color(19, 20, 21));
	painter.setQuantityColor(new Color(22, 23, 24));
	painter.setLinkColor(new Color(25, 26, 27));
	painter.setLinkStyle(2);
	painter.setLinkThickness(3);
	painter.setCaption("My caption");
	painter.setCaptionFont(new Font("Serif", Font.BOLD, 14));
	// The component's font is saved and restored along with the painter's settings.
	Container component = new Container();
	component.setFont(new Font("Monospaced", Font.BOLD | Font.ITALIC, 11));
	HTFAccess writer = new HTFAccess();
	writer.setHt(tree);
	writer.setComponent(component);
	File file = write(writer, (StdGraphDataModel)tree.getTree());

	// A separate tree, painter and component receive the settings, so every value checked must
	// come from the file.
	StdPainter2 p = new StdPainter2(null);
	HyperbolicTree t = new HyperbolicTree(null, p);
	Container c = new Container();
	HTFAccess reader = new HTFAccess();
	reader.setHt(t);
	reader.setComponent(c);
	reader.readFileURL(file.toURI().toURL(), null);

	assertEquals(5, t.getLayoutStyle());
	assertEquals(0.5, t.getLayoutFraction());
	assertEquals(1.25, t.getLayoutOrientation());
	assertEquals(2.0, t.getStretchFactor());
	assertTrue(t.getLayoutFirstToLast());
	assertEquals(new Color(1, 2, 3), p.getBackColor());
	assertEquals(new Color(4, 5, 6), p.getCaptionColor());
	assertEquals(new Color(7, 8, 9), p.getHighlightColor());
	assertEquals(new Color(10, 11, 12), p.getSpotlightColor());
	assertEquals(new Color(13, 14, 15), p.getRootMarkerColor());
	assertEquals(1, p.getLinkShape());
	assertEquals(0, p.getQuantityStyle());
	assertEquals(1, p.getNodeArrangement());
	assertEquals(2, p.getTextSizeMode());
	assertEquals(7, p.getNChars());
	assertTrue(p.isShowNodeArea());
	assertEquals(1, p.getTextToDisplay());
	assertEquals(new Color(16, 17, 18), p.getFillColor());
	assertEquals(new Color(19, 20, 21), p.getForeColor());
	assertEquals(new Color(22, 23, 24), p.getQuantityColor());
	assertEquals(new Color(25, 26, 27), p.getLinkColor());
	assertEquals(2, p.getLinkStyle());
	assertEquals(3, p.getLinkThickness());
	assertEquals("My caption", p.getCaption());
	assertEquals(new Font("Serif", Font.BOLD, 14), p.getCaptionFont());
	assertEquals(new Font("Monospaced", Font.BOLD | Font.ITALIC, 11), c.getFont());
    }

    @Test
    void badInputGivesIOExceptionAndAnUnknownChildIsSkipped() throws Exception
    {
	// Truncated XML must surface as IOException.
	try {
	    read(new HTFAccess(), "<hyperbolictree><header>");
	    fail("malformed XML was read");
	} catch (IOException e){}

	// _3→_9 names no node and must be skipped; _3→_2 closes a cycle with _2→_3.
	StdGraphDataModel model = read(new HTFAccess(),
	    "<hyperbolictree><header/><globalprops/><root id='root'><node id='_1' text='R'/></root>"
	    + "<node id='_2' text='A'/><node id='_3' text='C'/>"
	    + "<link parentref='_1' childref='_2'/><link parentref='_1' childref='_3'/>"
	    + "<link parentref='_2' childref='_3'/><link parentref='_3' childref='_9'/>"
	    + "<link parentref='_3' childref='_2'/></hyperbolictree>");
	Object r = model.getRoot();
	Object a = model.getChild(r, 0);
	Object c = model.getChild(r, 1);
	assertEquals("A", model.getNodeData(a).getText());
	assertEquals("C", model.getNodeData(c).getText());
	// C has parents R and A, and the dangling link adds no child, so C's only child is A.
	assertEquals(2, ((StdGraphDataNode)c).getParentCount());
	assertEquals(1, model.getChildCount(c));
	assertSame(a, model.getChild(c, 0));
    }

    // The style bits: 1 to 64 are style[0] to style[6], 128 to 512 style[8] to style[10], 1024
    // style[7] and 2048 style[11].
    @Test
    void paintStyleBitsFollowTheFileFormat() throws Exception
    {
	StdPainter2 p = new StdPainter2(null);
	HTFAccess reader = new HTFAccess();
	reader.setHt(new HyperbolicTree(null, p));
	// 0xc81 is 2048+1024+128+1, so style[11], style[7], style[8] and style[0] are set.
	read(reader, "<hyperbolictree><header/><globalprops><paintprops style='0xc81'/></globalprops>"
	    + "<root id='root'><node id='_1' text='R'/></root></hyperbolictree>");
	boolean[] expected = new boolean[12];
	expected[0] = true;
	expected[7] = true;
	expected[8] = true;
	expected[11] = true;
	assertArrayEquals(expected, p.getStyle());

	StdPainter2 painter = new StdPainter2(null);
	// style[7] is bit 1024 and style[9] is bit 256, giving 1280, which is 0x500.
	painter.getStyle()[7] = true;
	painter.getStyle()[9] = true;
	HTFAccess writer = new HTFAccess();
	writer.setHt(new HyperbolicTree(new StdGraphDataModel(node("r")), painter));
	File file = write(writer, (StdGraphDataModel)writer.getHt().getTree());
	assertTrue(Files.readString(file.toPath()).contains("style=\"0x500\""));
    }

    @Test
    void aCycleIsWrittenOnceWithItsBackLink() throws Exception
    {
	StdGraphDataNode root = node("root");
	StdGraphDataNode a = node("a");
	root.insertChildLinkAt(a, 0);
	// This succeeds because root has no parent yet, making root and a each other's parent.
	a.insertChildLinkAt(root, 0);
	File file = write(new HTFAccess(), new StdGraphDataModel(root));

	String text = Files.readString(file.toPath());
	// Splitting yields one more piece than matches, so subtracting one counts node elements: each
	// node is written once although the cycle reaches root again.
	assertEquals(2, text.split("<node ").length - 1, text);
	TreeDataModel back = new HTFAccess().readFileURL(file.toURI().toURL(), null);
	Object a2 = back.getChild(back.getRoot(), 0);
	// The back link must lead to the same root object, not a copy.
	assertSame(back.getRoot(), back.getChild(a2, 0));
    }
}
