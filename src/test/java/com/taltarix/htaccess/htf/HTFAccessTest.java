package com.taltarix.htaccess.htf;

import static org.junit.jupiter.api.Assertions.*;

import com.taltarix.ht.HyperbolicTree;
import com.taltarix.ht.StdGraphDataModel;
import com.taltarix.ht.StdGraphDataNode;
import com.taltarix.ht.StdPainter2;
import com.taltarix.ht.TreeDataModel;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HTFAccessTest {

    @TempDir
    Path dir;

    static StdGraphDataNode node(String text)
    {
	return new StdGraphDataNode(text, null, null, null, true);
    }

    @Test
    void writtenGraphReadsBackIntoTheSameModel() throws Exception
    {
	StdGraphDataNode root = node("root");
	StdGraphDataNode a = node("a");
	StdGraphDataNode b = node("b");
	StdGraphDataNode ext = node("ext");
	root.insertChildLinkAt(a, 0);
	root.insertChildLinkAt(b, 1);
	a.insertChildLinkAt(b, 0);
	a.insertChildLinkAt(ext, 1);
	StdGraphDataModel model = new StdGraphDataModel(root);
	model.getLink(b, a).getLinkData().setLinkColor(new Color(10, 200, 5));
	model.addSurrogateNode(ext, 2, false, "more.htf");

	HTFAccess writer = new HTFAccess();
	writer.setHt(new HyperbolicTree(model, new StdPainter2(null)));
	File file = dir.resolve("graph.htf").toFile();
	writer.writeFile(file, root);

	StdGraphDataModel back = (StdGraphDataModel)new HTFAccess().readFileURL(file.toURI().toURL(), null);
	Object r = back.getRoot();
	assertEquals("root", back.getNodeData(r).getText());
	assertEquals(2, back.getChildCount(r));
	Object a2 = back.getChild(r, 0);
	Object b2 = back.getChild(r, 1);
	assertEquals("a", back.getNodeData(a2).getText());
	assertEquals("b", back.getNodeData(b2).getText());
	assertEquals(2, back.getChildCount(a2));
	assertSame(b2, back.getChild(a2, 0));
	assertEquals(new Color(10, 200, 5), back.getLink(b2, a2).getLinkData().getLinkColor());
	assertNull(back.getLink(b2, r).getLinkData().getLinkColor());
	Object ext2 = back.getChild(a2, 1);
	assertTrue(back.isSurrogateNode(ext2));
	assertEquals("more.htf", back.getSurrogateExternalURL(ext2));
	assertEquals(2, back.getSurrogateShowExternal(ext2));
	assertFalse(back.isSurrogateAutomatic(ext2));
    }
}
