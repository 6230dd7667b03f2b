package com.taltarix.ht;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Reads a tree data model from a file and writes one back.
 */
public interface HTAccess {

    // Reads the file at url into a new model, or under root when root is a node of the current
    // model.
    public TreeDataModel readFileURL(URL url, Object root) throws IOException;

    // Writes the model below root to the file at path.
    public void writeFile(File path, Object root) throws IOException;
}
