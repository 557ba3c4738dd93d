package com.commons.core.wizard;

import com.app.common.ui.ParentContext;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Wizard window: a tree of the steps on the left and the page of the current step on the right.
 * Steps are declared in addSteps, whose call order is the navigation order, and pages are
 * registered and bound to step ids by the subclass. A registered page that is not bound takes the
 * step id at its position in the registration order. Nothing is built before the first
 * setVisible(true), so subclasses can create their pages after the constructor has run.
 */
public abstract class WizardDialog extends JDialog implements ParentContext {

    /** The id passed to the step listener when the user finishes the wizard. */
    public static final String COMPLETED_ID = "dialogCompleted";

    /**
     * Every id from addStep and addSubStep in call order, sub-steps included. Next, back and
     * canShowStep follow this order.
     */
    private final List<String> stepIds = new ArrayList<String>();
    private final Map<String, DefaultMutableTreeNode> nodes = new HashMap<String, DefaultMutableTreeNode>();
    private final List<BaseWizardStep> registeredSteps = new ArrayList<BaseWizardStep>();
    /**
     * Pages bound explicitly here take precedence over the position-based pairing in build.
     */
    private final Map<String, BaseWizardStep> boundSteps = new HashMap<String, BaseWizardStep>();
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private JTree stepTree;
    private String currentStepId;
    /**
     * Set at the start of build, so a later setVisible(true) does not build again.
     */
    private boolean built = false;
    /**
     * True while code sets the tree selection itself, so stepClicked ignores the selection events
     * that causes.
     */
    private boolean selecting = false;
    /**
     * Reset by each exit. cancelFinish sets it during the COMPLETED_ID callback.
     */
    private boolean finishCancelled = false;

    protected WizardDialog(Window owner, String title) {
        super(owner, title, ModalityType.MODELESS);
    }

    @Override
    public void setVisible(boolean visible) {
        // Building waits for the first show, so pages registered after the constructor are
        // included.
        if (visible && !built) {
            build();
        }
        super.setVisible(visible);
    }

    private void build() {
        built = true;
        addSteps();
        for (int i = 0; i < stepIds.size(); i++) {
            String id = stepIds.get(i);
            // Position counts every declared step, bound or not. With steps a, b and c, a bound
            // explicitly and pages p0 and p1 registered, b takes p1 and c gets none.
            if (!boundSteps.containsKey(id) && i < registeredSteps.size()) {
                boundSteps.put(id, registeredSteps.get(i));
            }
            if (boundSteps.containsKey(id)) {
                // A step without a page gets no card. Showing it leaves the previous page visible,
                // because CardLayout ignores unknown names.
                cardPanel.add(boundSteps.get(id), id);
            }
        }
        stepTree = new JTree(new DefaultTreeModel(root));
        stepTree.setRootVisible(false);
        stepTree.setShowsRootHandles(false);
        stepTree.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        stepTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Expanding a row raises getRowCount, so the loop also reaches and opens sub-steps of
        // nested steps.
        for (int row = 0; row < stepTree.getRowCount(); row++) {
            stepTree.expandRow(row);
        }
        stepTree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                    boolean expanded, boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                setIcon(null);
                Object entry = ((DefaultMutableTreeNode) value).getUserObject();
                // Steps the user may not click are drawn greyed. Nodes without a StepEntry are
                // drawn enabled.
                setEnabled(!(entry instanceof StepEntry) || isStepEnabled(((StepEntry) entry).id));
                return this;
            }
        });
        stepTree.addTreeSelectionListener(e -> stepClicked());
        JPanel stepPanel = new JPanel(new BorderLayout());
        JComponent header = createHeaderComponent();
        if (header != null) {
            stepPanel.add(header, BorderLayout.NORTH);
        }
        stepPanel.add(new JScrollPane(stepTree), BorderLayout.CENTER);
        getContentPane().add(stepPanel, BorderLayout.WEST);
        getContentPane().add(cardPanel, BorderLayout.CENTER);
        // configureFrame sets the window size once the content is in place.
        configureFrame();
        setupRootPane();
        if (!stepIds.isEmpty()) {
            BaseWizardStep first = boundSteps.get(stepIds.get(0));
            if (first != null) {
                // The first step has no previous step, so its Back button is turned off.
                first.previousButton.setEnabled(false);
            }
            // currentStepId is still null here, so this first showStep has no page to store.
            showStep(stepIds.get(0));
        }
    }

    /** A click in the tree goes to the clicked step if it is enabled, or else stays. */
    private void stepClicked() {
        TreePath path = stepTree.getSelectionPath();
        // Ignores selections made by selectNode, and selections that were cleared.
        if (selecting || path == null) {
            return;
        }
        // Every selectable node holds a StepEntry, because addNode creates all of them.
        String id = ((StepEntry) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).id;
        if (id.equals(currentStepId)) {
            return;
        }
        if (isStepEnabled(id)) {
            showStep(id);
        } else {
            // Puts the selection back on the current step, so the tree keeps marking the page
            // actually shown.
            selectNode(currentStepId);
        }
    }

    private void selectNode(String stepId) {
        DefaultMutableTreeNode node = nodes.get(stepId);
        // Before build the tree does not exist yet. Unknown ids are ignored.
        if (stepTree == null || node == null) {
            return;
        }
        selecting = true;
        try {
            TreePath path = new TreePath(node.getPath());
            stepTree.setSelectionPath(path);
            stepTree.scrollPathToVisible(path);
        } finally {
            selecting = false;
        }
    }

    protected abstract void addSteps();

    protected void addStep(String stepId, String title) {
        addNode(root, stepId, title);
    }

    protected void addSubStep(String parentStepId, String stepId, String title) {
        // The parent step must be declared first. An unknown parent id gives a null parent and
        // addNode throws.
        addNode(nodes.get(parentStepId), stepId, title);
    }

    private void addNode(DefaultMutableTreeNode parent, String stepId, String title) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new StepEntry(stepId, title));
        parent.add(node);
        // A repeated id replaces the node in the map but appears twice in stepIds.
        nodes.put(stepId, node);
        stepIds.add(stepId);
    }

    protected void registerStep(BaseWizardStep step) {
        // Registration order decides which unbound step gets this page, as described in build.
        registeredSteps.add(step);
    }

    protected void bindStep(BaseWizardStep step, String stepId) {
        boundSteps.put(stepId, step);
    }

    /**
     * Stores the current page, shows the page of the given step and tells the step listener. It
     * does not ask isStepEnabled: that only limits the user's clicks in the tree.
     */
    public void showStep(String stepId) {
        // The page being left stores its edits before currentStepId moves on.
        saveCurrentStep();
        currentStepId = stepId;
        cards.show(cardPanel, stepId);
        selectNode(stepId);
        // The listener hears about the change only after the page and tree selection have
        // switched.
        if (this instanceof StepListener) {
            ((StepListener) this).goToStep(stepId);
        }
    }

    /** Stores the page being shown, so that its edits are part of the project. */
    protected void saveCurrentStep() {
        BaseWizardStep current = boundSteps.get(currentStepId);
        if (current != null) {
            current.save();
        }
    }

    /**
     * Checks the input of every page before the given step, in order, and stops at the first that
     * fails. That page shows its message and takes the user to itself.
     */
    public boolean canShowStep(String stepId) {
        // Walks in declaration order. An id not in stepIds checks every page and then returns
        // false.
        for (String id : stepIds) {
            if (id.equals(stepId)) {
                return true;
            }
            BaseWizardStep step = boundSteps.get(id);
            // A step without a page counts as valid.
            if (step != null && !step.validateInput()) {
                return false;
            }
        }
        return false;
    }

    /**
     * Goes to the step after the current one. A step the user may not click in the tree is entered
     * only when all pages before it are valid. May be called from any thread.
     */
    public void showNextStep() {
        // Posts itself again to the event thread, because it reads and changes Swing state.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::showNextStep);
            return;
        }
        int index = stepIds.indexOf(currentStepId);
        // Nothing happens before the first step is shown, for an unknown current id, or on the
        // last step.
        if (index < 0 || index + 1 >= stepIds.size()) {
            return;
        }
        String next = stepIds.get(index + 1);
        if (isStepEnabled(next) || canShowStep(next)) {
            showStep(next);
        }
    }

    public void stepBack() {
        if (!isBackAllowed() || currentStepId == null) {
            return;
        }
        String previous = getPreviousStepId(currentStepId);
        if (previous != null) {
            showStep(previous);
        }
    }

    protected String getPreviousStepId(String stepId) {
        int index = stepIds.indexOf(stepId);
        // The first step and unknown ids have no previous step. Sub-steps count in the flat
        // declaration order.
        return index > 0 ? stepIds.get(index - 1) : null;
    }

    /**
     * Completes the wizard: the step listener hears COMPLETED_ID and may keep the window open by
     * calling cancelFinish.
     */
    public void exit() {
        // Reset first, so a cancel from an earlier finish does not carry over.
        finishCancelled = false;
        if (this instanceof StepListener) {
            ((StepListener) this).goToStep(COMPLETED_ID);
        }
        if (!finishCancelled) {
            dispose();
            exitApplication();
        }
    }

    protected void cancelFinish() {
        finishCancelled = true;
    }

    /** Closing the window and Cancel end up here, once the page shown is stored. */
    public void quit() {
        // Stores nothing itself. Both callers store the current page first.
        dispose();
        exitApplication();
    }

    protected void exitApplication() {
        // Ends the whole JVM with status 0, for finish and cancel alike.
        System.exit(0);
    }

    protected void configureFrame() {
        // The close button does nothing by itself. The listener below stores the page and quits.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                saveCurrentStep();
                quit();
            }
        });
        // 700 by 500 unless a subclass overrides the preferred width and height.
        setSize(getPreferredWidth(), getPreferredHeight());
        // With no reference component the window is centred on the screen.
        setLocationRelativeTo(null);
    }

    /** Key bindings of the window; none here. */
    protected void setupRootPane() {
    }

    protected boolean isBackAllowed() {
        return true;
    }

    /** Whether the user may go to the step by a click in the tree. */
    protected boolean isStepEnabled(String stepId) {
        // Every step is clickable by default. showStep does not ask this.
        return true;
    }

    /** Shown above the step tree; none by default. */
    protected JComponent createHeaderComponent() {
        return null;
    }

    protected int getPreferredWidth() {
        return 700;
    }

    protected int getPreferredHeight() {
        return 500;
    }

    private static class StepEntry {
        private final String id;
        private final String title;

        private StepEntry(String id, String title) {
            this.id = id;
            this.title = title;
        }

        @Override
        public String toString() {
            // The tree shows this text for each node, so the title appears and the id does not.
            return title;
        }
    }
}
