// Example: reads an HTF file, prints its header, view settings and node tree, and writes the
// model back out.  Usage: PrintHtf IN OUT

import com.taltarix.ht.HyperbolicTree;
import com.taltarix.ht.StdGraphDataModel;
import com.taltarix.ht.StdPainter2;
import com.taltarix.htaccess.htf.HTFAccess;

import java.awt.Font;
import java.io.File;
import java.util.Vector;

public class PrintHtf {

    static final String[] LAYOUT_STYLES = {"radial", "right", "bottom", "left", "top", "custom"};

    public static void main(String[] args) throws Exception
    {
	HTFAccess access = new HTFAccess();
	StdPainter2 painter = new StdPainter2(new Font("Helvetica", Font.PLAIN, 12));
	HyperbolicTree tree = new HyperbolicTree(null, painter);
	access.setHt(tree);

	StdGraphDataModel model = (StdGraphDataModel)access.readFileURL(
	    new File(args[0]).toURI().toURL(), null);
	tree.setTree(model);

	System.out.println("title:   " + access.getTitle());
	System.out.println("author:  " + access.getAuthor());
	System.out.println("layout:  " + LAYOUT_STYLES[tree.getLayoutStyle()]);
	System.out.println("caption: " + painter.getCaption());
	printNode(model, model.getRoot(), 0, new Vector());

	access.writeFile(new File(args[1]), model.getRoot());
    }

    // A node reached a second time is printed with "(again)" and not expanded.
    @SuppressWarnings("unchecked")
    static void printNode(StdGraphDataModel model, Object node, int depth, Vector seen)
    {
	StringBuffer line = new StringBuffer();
	for(int i = 0; i < depth; i++){
	    line.append("  ");
	}
	line.append(model.getNodeData(node).getText());
	if(model.isSurrogateNode(node)){
	    line.append(" -> ").append(model.getSurrogateExternalURL(node));
	}
	if(seen.contains(node)){
	    System.out.println(line.append(" (again)"));
	    return;
	}
	System.out.println(line);
	seen.addElement(node);
	for(int i = 0; i < model.getChildCount(node); i++){
	    printNode(model, model.getChild(node, i), depth + 1, seen);
	}
    }
}
