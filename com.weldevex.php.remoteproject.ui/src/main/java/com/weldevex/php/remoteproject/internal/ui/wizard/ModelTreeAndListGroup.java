/*
 * Builds a checkbox tree of directories beside a checkbox table that lists the children of the
 * node selected in the tree, both backed by a lazily loaded IResourceModel. Selecting or expanding
 * a node whose children have not been fetched runs expandNode through the wizard container's
 * progress runnable, which loads the children and applies the filter visitor. Check changes from
 * either viewer are written into the nodes, ancestors are recomputed by updateNodeParents, and the
 * viewers are redrawn from node state. The event is then forwarded to listeners added with
 * addCheckStateListener. Selection and grayed state live in the model nodes, and the viewers only
 * mirror them.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard;

import com.weldevex.php.remoteproject.core.resource.filter.IResourceNodeVisitor;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceModel;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceNode;
import com.weldevex.php.remoteproject.internal.core.resource.model.ResourceModel;
import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.IListElement;
import com.weldevex.php.remoteproject.internal.ui.wizard.tree.ResourceModelListLabelProvider;
import com.weldevex.php.remoteproject.internal.ui.wizard.tree.ResourceModelTreeContentProvider;
import com.weldevex.php.remoteproject.internal.ui.wizard.tree.ResourceModelTreeLabelProvider;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;

/**
 * A helper class that creates a group of two viewers: tree viewer and table
 * viewer. This composite has listeners attached to selection events to one
 * viewer, that changes the content of the other viewer.
 * 
 */
@SuppressWarnings("restriction")
public class ModelTreeAndListGroup extends EventManager implements
    ICheckStateListener, ISelectionChangedListener, ITreeViewerListener {
  /**
   * Used as the height hint for both viewers, and only when the constructor's useHeightHint is
   * true.
   */
  private static int PREFERRED_HEIGHT = 150;
  /**
   * A tree viewer.
   */
  private CheckboxTreeViewer treeViewer;
  /**
   * A table viewer.
   */
  private CheckboxTableViewer listViewer;
  /**
   * A container used to run progress operations
   */
  private IWizardContainer container;

  /**
   * May be null or replaced by setModel; refresh and createContents check it for null before use.
   */
  private IResourceModel model;

  /**
   * A visitor object with inclusion and exclusion patterns defined.
   */
  private IResourceNodeVisitor filtersVisitor;

  /**
   * Constructor to create a new ModelTreeAndListGroup object.
   * 
   * @param parent
   * @param model
   * @param filtersVisitor
   * @param style
   * @param useHeightHint
   * @param container
   */
  public ModelTreeAndListGroup(Composite parent, ResourceModel model,
      IResourceNodeVisitor filtersVisitor, int style, boolean useHeightHint,
      IWizardContainer container) {
    // EventManager keeps the listener list that addCheckStateListener fills and
    // notifyCheckStateChangeListeners reads.
    super();
    this.model = model;
    this.filtersVisitor = filtersVisitor;
    this.container = container;
    // Must run after the fields are assigned, because it sets the tree input from model and
    // refreshes check states.
    createContents(parent, style, useHeightHint);
  }

  public void addCheckStateListener(ICheckStateListener listener) {
    addListenerObject(listener);
  }

  @Override
  public void checkStateChanged(final CheckStateChangedEvent event) {
    // Under a busy cursor the node's state is set first, then ancestors are recomputed from their
    // children, then the viewers are redrawn, and only then are outside listeners told, so they
    // see the final state. Table checks arrive here too, because the table viewer also registers
    // this listener.
    BusyIndicator.showWhile(this.treeViewer.getControl().getDisplay(),
        new Runnable() {
          public void run() {
            IResourceNode node = (IResourceNode) event.getElement();
            node.setSelected(event.getChecked(), true);
            updateNodeParents(node.getParent());
            refresh(node);
            notifyCheckStateChangeListeners(event);
          }
        });
  }

  public void expandAll() {
    this.treeViewer.expandAll();
  }

  public void expandToLevel(int level) {
    this.treeViewer.expandToLevel(level);
  }

  public void removeCheckStateListener(ICheckStateListener listener) {
    removeListenerObject(listener);
  }

  /**
   * Only the first selected element is used. If its children were never fetched, they are loaded
   * before the table is filled. The table is still populated after a logged failure or
   * cancellation, with whatever children the node has.
   */
  public void selectionChanged(SelectionChangedEvent event) {
    IStructuredSelection selection = (IStructuredSelection) event
        .getSelection();
    if (!selection.isEmpty()) {
      Object selectedElement = selection.getFirstElement();
      final IResourceNode selectedNode = (IResourceNode) selectedElement;
      if (!selectedNode.isExpanded()) {
        try {
          // Forked and cancelable, so loading runs off the UI thread with a cancel button, while
          // this call waits for it to finish.
          container.run(true, true, new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor)
                throws InvocationTargetException, InterruptedException {
              expandNode(selectedNode, monitor);
            }
          });
        } catch (InvocationTargetException e) {
          Activator.logError(e);
        } catch (InterruptedException e) {
          Activator.logError(e);
        }
      }
      populateListViewer(selectedNode);
    }

  }

  /**
   * Starts at the root and then redraws both viewers from the updated nodes.
   */
  public void setAllSelection(boolean selection) {
    this.model.getRoot().setSelected(selection, true);
    refresh();
  }

  public void setListComparator(ViewerComparator comparator) {
    this.listViewer.setComparator(comparator);
  }

  /**
   * Only replaces the tree input; check states are not reapplied until refresh is called.
   */
  public void setModel(IResourceModel model) {
    this.model = model;
    this.treeViewer.setInput(model);
  }

  /**
   * Select items in the tree.
   * 
   * @param node
   *          the node to select
   */
  public void setSelection(IResourceNode node) {
    StructuredSelection selection = new StructuredSelection(node);
    treeViewer.setSelection(selection);
  }

  public void setTreeComparator(ViewerComparator viewerComparator) {
    this.treeViewer.setComparator(viewerComparator);
  }

  /**
   * Nothing is done on collapse, since expansion state and check state stay in the model nodes.
   */
  public void treeCollapsed(TreeExpansionEvent event) {
  }

  /**
   * On the first expansion, children are fetched in a forked runnable. The viewer refresh is
   * queued with asyncExec because the fetch runs off the UI thread and SWT widgets may only be
   * touched on the display thread.
   */
  public void treeExpanded(TreeExpansionEvent event) {
    final IResourceNode node = (IResourceNode) event.getElement();
    if (!node.isExpanded()) {
      try {
        container.run(true, true, new IRunnableWithProgress() {
          public void run(IProgressMonitor monitor)
              throws InvocationTargetException, InterruptedException {
            expandNode(node, monitor);
            Display.getDefault().asyncExec(new Runnable() {
              public void run() {
                refresh();
              }
            });
          }
        });
      } catch (InvocationTargetException e) {
        Activator.logError(e);
      } catch (InterruptedException e) {
        Activator.logError(e);
      }
    }

    BusyIndicator.showWhile(this.treeViewer.getControl().getDisplay(),
        new Runnable() {
          public void run() {
            /**
             * Update the checked and grayed state of the child directories.
             */
            if (node == null || !node.isDirectory() || node.isExcluded()) {
              return;
            }
            // Only directory children appear in the tree, so only they get check and grayed marks
            // here; files are shown in the table.
            IResourceNode[] children = node.getChildren();
            for (IResourceNode child : children) {
              if (child.isDirectory()) {
                treeViewer.setChecked(child, child.isSelected());
                treeViewer.setGrayed(child, child.isGrayed());
              }
            }
          }
        });
  }
  
  /**
   * treeViewer.refresh re-reads the content after the filters change, and the second refresh then
   * reapplies check and grayed marks to the rebuilt items.
   */
  public void refreshAfterFiltering() {
    this.treeViewer.refresh();
    refresh();
  }

  public void refresh() {
    if (model != null) {
      IResourceNode node = model.getRoot();
      refresh(node);
    }
  }

  /**
   * Both counters start at the child count. Excluded children are taken off both, and unselected
   * children are taken off selectedCounter. For example, with 4 children, 1 excluded, 1 unselected
   * and 2 selected (1 of them grayed), all is 3 and selected is 2, so the node becomes selected
   * and grayed. The walk repeats upward until a null parent.
   */
  public void updateNodeParents(IResourceNode node) {
    /**
     * recursively update parent nodes
     */
    if (node != null) {
      int selectedCounter = node.getChildren().length;
      int allChildrenCounter = node.getChildren().length;
      int grayedCounter = 0;
      for (IResourceNode child : node.getChildren()) {
        if (child.isExcluded()) {
          allChildrenCounter--;
          selectedCounter--;
        } else {
          if (!child.isSelected()) {
            selectedCounter--;
          } else {
            if (child.isGrayed()) {
              grayedCounter++;
            }
          }
        }
      }
      // All non-excluded children are selected, so the node is checked and is grayed only if some
      // child is itself partial. A node with no children, or with only excluded ones, also lands
      // here with 0 == 0.
      if (selectedCounter == allChildrenCounter) {
        node.setGrayed(grayedCounter != 0);
        if (!node.isSelected()) {
          node.setSelected(true, false);
        }
      } else if (selectedCounter > 0) {
        node.setGrayed(true);
        if (!node.isSelected()) {
          node.setSelected(true, false);
        }
      } else {
        node.setGrayed(false);
        node.setSelected(false, false);
      }
      updateNodeParents(node.getParent());
    } else {
      return;
    }

  }

  /**
   * Reinitializes the patterns in place; they take effect wherever the visitor is next applied,
   * such as in expandNode. Nothing is done when no visitor was given.
   */
  public void updateVisitor(IListElement selectedTypes) {
    if (this.filtersVisitor != null) {
      this.filtersVisitor.init(selectedTypes.getIncluded(),
          selectedTypes.getExcluded());
    }

  }

  /**
   * Syncs the node's expanded subtree and its ancestors, then fills the table for the current tree
   * selection, or for this node when nothing is selected.
   */
  private void refresh(IResourceNode node) {
    refreshNode(node);
    ISelection selection = treeViewer.getSelection();
    if (!selection.isEmpty()) {
      Object selectedElement = ((IStructuredSelection) selection)
          .getFirstElement();
      IResourceNode selectedNode = (IResourceNode) selectedElement;
      populateListViewer(selectedNode);
    } else {
      populateListViewer(node);
    }
  }

  /**
   * Create the master and detail viewers.
   * 
   * @param parent
   * @param style
   * @param useHeightHint
   */
  private void createContents(Composite parent, int style,
      boolean useHeightHint) {
    // Two equal-width columns hold the tree on the left and the table on the right, in creation
    // order.
    Composite composite = new Composite(parent, style);
    composite.setFont(parent.getFont());
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    layout.makeColumnsEqualWidth = true;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    createTreeViewer(composite, useHeightHint);
    createListViewer(composite, useHeightHint);
    if (model != null) {
      treeViewer.setInput(model);
      refresh();
    }
  }

  /**
   * Create a list viewer.
   * 
   * @param parent
   * @param useHeightHint
   */
  private void createListViewer(Composite parent, boolean useHeightHint) {
    listViewer = CheckboxTableViewer.newCheckList(parent, SWT.BORDER);
    GridData data = new GridData(GridData.FILL_BOTH);
    if (useHeightHint) {
      data.heightHint = ModelTreeAndListGroup.PREFERRED_HEIGHT;
    }
    listViewer.getTable().setLayoutData(data);
    listViewer.getTable().setFont(parent.getFont());
    // The table gets the same check listener as the tree, so both routes update the model through
    // checkStateChanged.
    listViewer.setContentProvider(new ResourceModelListContentProvider());
    listViewer.setLabelProvider(new ResourceModelListLabelProvider());
    listViewer.addCheckStateListener(this);
  }

  /**
   * Create a tree viewer.
   * 
   * @param parent
   * @param useHeightHint
   */
  private void createTreeViewer(Composite parent, boolean useHeightHint) {
    Tree tree = new Tree(parent, SWT.CHECK | SWT.BORDER);
    GridData data = new GridData(GridData.FILL_BOTH);
    if (useHeightHint) {
      data.heightHint = ModelTreeAndListGroup.PREFERRED_HEIGHT;
    }
    tree.setLayoutData(data);
    tree.setFont(parent.getFont());
    treeViewer = new CheckboxTreeViewer(tree);
    treeViewer.setContentProvider(new ResourceModelTreeContentProvider());
    treeViewer.setLabelProvider(new ResourceModelTreeLabelProvider());
    // This object handles expansion, check and selection events for the tree.
    treeViewer.addTreeListener(this);
    treeViewer.addCheckStateListener(this);
    treeViewer.addSelectionChangedListener(this);
  }

  private void notifyCheckStateChangeListeners(final CheckStateChangedEvent event) {
    // SafeRunner reports an exception from one listener without stopping delivery to the listeners
    // after it.
    Object[] array = getListeners();
    for (int i = 0; i < array.length; i++) {
      final ICheckStateListener l = (ICheckStateListener) array[i];
      SafeRunner.run(new SafeRunnable() {
        public void run() {
          l.checkStateChanged(event);
        }
      });
    }
  }

  /**
   * When the provider reports no children, the table keeps its previous input. Table checks are
   * copied from each child's isSelected value.
   */
  private void populateListViewer(IResourceNode parentNode) {
    ResourceModelTreeContentProvider provider = (ResourceModelTreeContentProvider) treeViewer
        .getContentProvider();
    if (provider.hasChildren(parentNode)) {
      listViewer.setInput(parentNode);
      IResourceNode[] children = parentNode.getChildren();
      if (children != null && children.length > 0) {
        for (IResourceNode child : children) {
          listViewer.setChecked(child, child.isSelected());
        }
      }
    }
  }

  /**
   * Recursion only goes into expanded, non-excluded directories. Collapsed subtrees are marked
   * when treeExpanded fires for them, and ancestors are updated afterwards.
   */
  private void refreshNode(IResourceNode node) {
    this.treeViewer.setChecked(node, node.isSelected());
    this.treeViewer.setGrayed(node, node.isGrayed());
    if (node.isDirectory() && !node.isExcluded()) {
      if (treeViewer.getExpandedState(node)) {
        for (IResourceNode child : node.getChildren()) {
          if (child.isDirectory()) {
            refreshNode(child);
          }
        }
      }
    }
    refreshParent(node.getParent());
  }

  /**
   * Walks from the given node up to the root, copying each ancestor's checked and grayed state
   * into the tree.
   */
  private void refreshParent(IResourceNode node) {
    if (node != null) {
      this.treeViewer.setChecked(node, node.isSelected());
      this.treeViewer.setGrayed(node, node.isGrayed());
      refreshParent(node.getParent());
    }
  }

  /**
   * The child count is not known in advance, so the task is UNKNOWN. Children are appended to the
   * model first, and the filter visitor is applied after that so the newly loaded nodes are also
   * marked.
   */
  private void expandNode(IResourceNode node, IProgressMonitor monitor) {
    monitor.beginTask(Messages.ModelTreeAndListGroup_ResolveDirMessage,
        IProgressMonitor.UNKNOWN);
    model.appendChildren(node, monitor, true);
    node.accept(filtersVisitor);
    monitor.done();
  }

}
