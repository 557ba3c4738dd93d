/*
 * Adds a tooltip-like expansion popup to a JTree. Every constructor first builds the tree through
 * the matching JTree constructor and then creates a TreeExpansionHandler. All ExpansionSupport
 * calls are forwarded unchanged to that handler, which does the listening and painting.
 */
package com.ralberex;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class ExpandableTree extends JTree implements ExpansionSupport {

  /**
   * Set once during construction by initHelper. It is never replaced, so settings made through
   * this tree go straight to the handler's state.
   */
  private TreeExpansionHandler helper;

  public ExpandableTree() {
    this.initHelper();
  }

  public ExpandableTree(TreeModel newModel) {
    super(newModel);
    this.initHelper();
  }

  public ExpandableTree(TreeNode root) {
    super(root);
    this.initHelper();
  }

  public ExpandableTree(TreeNode root, boolean asksAllowsChildren) {
    super(root, asksAllowsChildren);
    this.initHelper();
  }

  public ExpandableTree(Hashtable<?, ?> value) {
    super(value);
    this.initHelper();
  }

  public ExpandableTree(Object[] value) {
    super(value);
    this.initHelper();
  }

  public ExpandableTree(Vector<?> value) {
    super(value);
    this.initHelper();
  }

  private void initHelper() {
    helper = this.createHelper();
  }

  /**
   * create a helper -- it is prepared to be overridden by subclass
   */
  protected TreeExpansionHandler createHelper() {
    return new TreeExpansionHandler(this);
  }

  @Override
  public void setExpansionEnabled(boolean enable) {
    helper.setExpansionEnabled(enable);
  }

  @Override
  public boolean isExpansionEnabled() {
    return helper.isExpansionEnabled();
  }

  @Override
  public int getExpansionCondition() {
    return helper.getExpansionCondition();
  }

  @Override
  public void hideExpansionPopup() {
    helper.hideExpansionPopup();
  }

  @Override
  public void setExpansionCondition(int condition) {
    helper.setExpansionCondition(condition);
  }

  @Override
  public void setDelay(int delay) {
    helper.setDelay(delay);
  }

}
