// Stand-in for JFreeChart's old com.jrefinery.data.DefaultCategoryDataset: the same dataset under its
// later name, org.jfree.data.DefaultCategoryDataset (jfreechart 0.9.8).
package com.jrefinery.data;

public class DefaultCategoryDataset extends org.jfree.data.DefaultCategoryDataset {
}
