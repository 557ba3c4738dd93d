/*
 * Gives a JList the same expansion popup support as ExpandableTree. Every constructor creates a
 * ListExpansionDelegate after the JList is built. The six ExpansionSupport methods only forward to
 * that delegate.
 */
package com.ralberex;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class ExpansionList extends JList implements ExpansionSupport {
  private ListExpansionDelegate delegate;

  public ExpansionList() {
    initDelegate();
  }

  public ExpansionList(ListModel model) {
    super(model);
    initDelegate();
  }

  public ExpansionList(Object[] data) {
    super(data);
    initDelegate();
  }

  public ExpansionList(Vector data) {
    super(data);
    initDelegate();
  }

  /**
   * Unlike the tree, there is no overridable factory here. The delegate type is fixed.
   */
  private void initDelegate() {
    delegate = new ListExpansionDelegate(this);
  }

  @Override
  public void setExpansionEnabled(boolean enable) {
    delegate.setExpansionEnabled(enable);
  }

  @Override
  public boolean isExpansionEnabled() {
    return delegate.isExpansionEnabled();
  }

  @Override
  public int getExpansionCondition() {
    return delegate.getExpansionCondition();
  }

  @Override
  public void setExpansionCondition(int condition) {
    delegate.setExpansionCondition(condition);
  }

  @Override
  public void setDelay(int delay) {
    delegate.setDelay(delay);
  }

  @Override
  public void hideExpansionPopup() {
    delegate.hideExpansionPopup();
  }

}
