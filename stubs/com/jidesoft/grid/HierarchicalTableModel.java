// Stand-in for the commercial JIDE HierarchicalTableModel (not served by any registry): the table
// model of a HierarchicalTable, telling which rows have a child and the value it is built from.
package com.jidesoft.grid;

public interface HierarchicalTableModel {
	boolean hasChild(int row);

	boolean isExpandable(int row);

	boolean isHierarchical(int row);

	Object getChildValueAt(int row);
}
