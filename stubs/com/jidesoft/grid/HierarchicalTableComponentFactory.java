// Stand-in for the commercial JIDE HierarchicalTableComponentFactory (not served by any registry):
// builds the component shown under an expanded row of a HierarchicalTable and disposes of it.
package com.jidesoft.grid;

import java.awt.Component;

public interface HierarchicalTableComponentFactory {
	Component createChildComponent(HierarchicalTable table, Object value, int row);

	void destroyChildComponent(HierarchicalTable table, Component component, int row);
}
