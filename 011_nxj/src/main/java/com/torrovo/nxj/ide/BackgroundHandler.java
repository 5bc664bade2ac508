package com.torrovo.nxj.ide;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Executes tasks in the background with a modal cancellable popup that
 * disappears when the task finishes.
 * This is implemented on top of a generic class that handles the execution
 * of a runnable in a background thread, and a CancelDialog that shows the
 * popup and manages the progress and display.
 */
public abstract class BackgroundHandler {

	/**
	 * Static state: only one background task at a time. Starting a new one replaces the dialog and
	 * thread references.
	 */
	private static CancelDialog dialog;
	private static Thread currentThread;
	/**
	 * Written by the worker thread in done() and read on the calling thread after the modal dialog
	 * returns.
	 */
	private static boolean finished;

    /**
	 * Returns the background process to idle and abandons its current activity.
	 * This method is called from the user cancelling a background operation, and
	 * interrupts the current thread.
	 */
	private static void abort() {
		// Holds the class lock so that currentThread cannot be replaced by a concurrent
		// doBackground call.
		synchronized (BackgroundHandler.class) {
			try {
				// Only sets the interrupt flag. The runnable must check for it itself, and done()
				// still runs after it returns.
				currentThread.interrupt();
			} catch (Throwable ex) {
				UDebug.log (ex);
			}
		}
	}
	/**
	 * Invokes a background process on a runnable with one operation per file
	 * and the cancel button enabled.
	 *
	 * @param target The Runnable that executes in the background.
	 * @param title The title of the CancelDialog.
	 * @param caption A String that informs the user of the current activity.
	 * @param total An int representing the total value of the files in the background
	 * activity that has started.
	 * @return true if the task ran to completion
	 */
	public static boolean doBackground (Runnable target, String title, String caption, int total) {
		return (doBackground (target, title, caption, total, 1, true));
	}

	/**
	 * Invokes a background process on a runnable. We enable the cancel button.
	 *
	 * @param target The Runnable that executes in the background.
	 * @param title The title of the CancelDialog.
	 * @param caption A String that informs the user of the current activity.
	 * @param total An int representing the total value of the files in the background
	 * activity that has started.
	 * @param filesPerOperation An int that is used by the UI to determine how to update
	 * the label on the abort dialog. A value of 1 means that the dialog reports that x out of total
	 * files have been processed. A value of 4 - or more generally a value greater that 1 - means that
	 * the dialog reports that x out of total files have been synched. The x is determined by,
	 * once again, whether the incrementCount method in this class has been called 4 times.
	 * @return true if the task ran to completion
	 */
	public static boolean doBackground (Runnable target, String title, String caption, int total, int filesPerOperation) {
		return (doBackground (target, title, caption, total, filesPerOperation, true));
	}

	/**
	 * Invokes a background process on a runnable.
	 *
	 * @param target The Runnable that executes in the background.
	 * @param title The title of the CancelDialog.
	 * @param caption A String that informs the user of the current activity.
	 * @param total An int representing the total value of the files in the background
	 * activity that has started.
	 * @param filesPerOperation An int that is used by the UI to determine how to update
	 * the label on the abort dialog. A value of 1 means that the dialog reports that x out of total
	 * files have been processed. A value of 4 - or more generally a value greater that 1 - means that
	 * the dialog reports that x out of total files have been synched. The x is determined by,
	 * once again, whether the incrementCount method in this class has been called 4 times.
	 * @param cancel true if the cancel button is enabled
	 * @return true if the task ran to completion
	 */
	public static boolean doBackground (Runnable target, String title, String caption, int total, int filesPerOperation, boolean cancel) {
		return (doBackground (target, title, caption, total, filesPerOperation, cancel, false));
	}

	/**
	 * Invokes a background process on a runnable.
	 *
	 * @param target The Runnable that executes in the background.
	 * @param title The title of the CancelDialog.
	 * @param caption A String that informs the user of the current activity.
	 * @param total An int representing the total value of the files in the background
	 * activity that has started.
	 * @param filesPerOperation An int that is used by the UI to determine how to update
	 * the label on the abort dialog. A value of 1 means that the dialog reports that x out of total
	 * files have been processed. A value of 4 - or more generally a value greater that 1 - means that
	 * the dialog reports that x out of total files have been synched. The x is determined by,
	 * once again, whether the incrementCount method in this class has been called 4 times.
	 * @param cancel true if the cancel button is enabled
	 * @param indeterminateProgress True if the progress component must maintain an animated display
	 * indicating indefinite progress, as opposed to the standard progress bar.
	 * @return true if the task ran to completion
	 */
	public static boolean doBackground (Runnable target, String title, String caption, int total, int filesPerOperation, boolean cancel, boolean indeterminateProgress) {
		return doBackground(target, title, caption, total, filesPerOperation, cancel, indeterminateProgress, true);
	}

	/**
	 * Invokes a background process on a runnable.
	 *
	 * @param target The Runnable that executes in the background.
	 * @param title The title of the CancelDialog.
	 * @param caption A String that informs the user of the current activity.
	 * @param total An int representing the total value of the files in the background
	 * activity that has started.
	 * @param filesPerOperation An int that is used by the UI to determine how to update
	 * the label on the abort dialog. A value of 1 means that the dialog reports that x out of total
	 * files have been processed. A value of 4 - or more generally a value greater that 1 - means that
	 * the dialog reports that x out of total files have been synched. The x is determined by,
	 * once again, whether the incrementCount method in this class has been called 4 times.
	 * @param cancel true if the cancel button is enabled
	 * @param indeterminateProgress True if the progress component must maintain an animated display
	 * indicating indefinite progress, as opposed to the standard progress bar.
	 * @param useProgressMessage True if the progress message should be displayed, false otherwise.
	 * @return true if the task ran to completion
	 */
	public static boolean doBackground (Runnable target, String title, String caption, int total, int filesPerOperation, boolean cancel, boolean indeterminateProgress,
										boolean useProgressMessage) {
		return doBackground(target, title, caption, total, filesPerOperation, cancel, indeterminateProgress, useProgressMessage, false);
	}

	/**
	 * Invokes a background process on a runnable.
	 *
	 * @param target The Runnable that executes in the background.
	 * @param title The title of the CancelDialog.
	 * @param caption A String that informs the user of the current activity.
	 * @param total An Integer representing the total value of the files in the background
	 * activity that has started.
	 * @param filesPerOperation An int that is used by the UI to determine how to update
	 * the label on the abort dialog. A value of 1 means that the dialog reports that x out of total
	 * files have been processed. A value of 4 - or more generally a value greater that 1 - means that
	 * the dialog reports that x out of total files have been synched. The x is determined by,
	 * once again, whether the incrementCount method in this class has been called 4 times.
	 * @param cancel true if the cancel button is enabled
	 * @param indeterminateProgress True if the progress component must maintain an animated display
	 * indicating indefinite progress, as opposed to the standard progress bar.
	 * @param useProgressMessage True if the progress message should be displayed, false otherwise.
	 * @param labelCanChange True if the label in the dialog is expected to be changed using the
	 * setLabelText method; the label is then shown in bold and the dialog is made wider.
	 * @return true if the task ran to completion
	 */
	public static boolean doBackground (Runnable target, String title, String caption, int total, int filesPerOperation, boolean cancel, boolean indeterminateProgress,
											boolean useProgressMessage, boolean labelCanChange) {

		// Fields are set under the lock before the thread starts, so done() and abort() see this
		// task's dialog and thread.
		synchronized (BackgroundHandler.class) {
			finished = false;
			currentThread = new WrapperThread (target);
			dialog = new CancelDialog (title, caption, total, filesPerOperation, cancel, indeterminateProgress, useProgressMessage, labelCanChange);
		}

		// The thread starts once the modal dialog has opened, so done() cannot call dispose() first.
		final Thread worker = currentThread;
		dialog.addWindowListener (new WindowAdapter() {
			public void windowOpened (WindowEvent e) {
				worker.start();
			}
		});
		// blocks until the dialog is disposed of
		dialog.setVisible (true);
		// by now we are over
		return (finished);
	}
	/**
	 * Called when the runnable is complete.
	 */
	public static void done () {
		release (true);
	}
	/**
	 * Closes the dialog of the current task, recording whether it completed.
	 */
	private static void release (boolean completed) {
		CancelDialog d;
		synchronized (BackgroundHandler.class) {
			// Ignored when a newer task has replaced this thread's task.
			if (Thread.currentThread() != currentThread) return;
			// Set before dispose(), so the caller returning from setVisible sees the result. A
			// cancelled task leaves it false unless the runnable still reaches done().
			finished = completed;
			d = dialog;
		}
		// Called from the background thread, not the event dispatch thread.
		if (completed) d.setToMax(); // update progress bar to max
		d.dispose();
	}
	/**
	 * Increments the count of files done so far.
	 */
	public static void incrementCount () {
		// Safe to call before any task has started; the call is then ignored.
		if (dialog != null) {
			dialog.incrementCount();
		}
	}
	/**
	 * Sets the text of the label for this dialog.
	 *
	 * @param labelText The text of the dialog's label.
	 */
	public static void setLabelText(String labelText) {
		if (dialog != null)	dialog.setLabelText(labelText);
	}

	/**
	 * This is the dialog that provides feedback to the user
	 * on the status of the thread that is executing. It shows a progress bar,
	 * an optional label and an optional cancel button.
	 */
	static class CancelDialog extends JDialog implements WindowListener, ActionListener {

		/**
		 * The button used to cancel this operation.
		 */
		private JButton button = new JButton (IDEMsg.getMessage ("Cancel"));

		/**
		 * The label used to indicate the progress of this operation.
		 */
		private JLabel label = new JLabel ();

		/**
		 * The progressBar used to indicate the progress of this operation.
		 */
		private JProgressBar bar = new JProgressBar ();

		/**
		 * The count of tasks completed so far.
		 */
		private int count;

		/**
		 * The total number of tasks that will be completed.
		 */
		private int total;

		/**
		 * The number of operations required for each file synched.
		 */
		private int operationsPerFile;

		/**
		 * The caption to be displayed in the dialog.
		 */
		private String caption;

		/**
		 * True if the operation can be cancelled.
		 */
		private boolean canCancel;

		/**
		 * True if the label is visible.
		 */
		private boolean showLabel;

		/**
		 * True if the label can be changed.
		 */
		private boolean labelCanChange;

		/**
		 * The gap between components in the dialog.
		 */
		private static final int GAP = 10;

		/**
		 * The constructor.
		 *
		 * @param title the title of the dialog
		 * @param caption the caption of the dialog
		 * @param total an Integer representing the total value of the files in the background
		 * activity that has started. If this field is 0 then the label is not visible and the progress bar displays 500
		 * divisions.
		 * @param operationsPerFile an int that is used by the UI to determine how to update
		 * the label on the abort dialog. A value of 1 means that the dialog reports that x out of total
		 * files have been processed. A value of 4 - or more generally a value greater that 1 - means that
		 * the dialog reports that x out of total files have been synched. The x is determined by,
		 * once again, whether the incrementCount method in this class has been called 4 times.
		 * @param cancel true if the cancel button is enabled
		 * @param indeterminateProgress True if the progress component must maintain an animated display
		 * indicating indefinite progress, as opposed to the standard progress bar.
		 * @param useProgressMessage True if the progress message should be displayed, false otherwise.
		 * @param labelCanChange True if the label can be changed.
		 */
		CancelDialog (String title, String caption, int total, int operationsPerFile, boolean cancel, boolean indeterminateProgress,
						boolean useProgressMessage, boolean labelCanChange) {

			// Modal to the IDE frame, so setVisible(true) in doBackground blocks until dispose.
			super (IDE.theFrame, title, true);

			this.caption = caption;
			this.total = total;
			this.operationsPerFile = operationsPerFile;
			canCancel = cancel;
			this.labelCanChange = labelCanChange;
			String progressMessage = IDEMsg.getMessage("ProgressMessage",
													   new Object[] { caption, Integer.toString(0), Integer.toString(total) });

			if (useProgressMessage) label.setText(progressMessage);
			else label.setText(caption);

			// One bar step per operation; for example 10 files with 4 operations per file gives a
			// maximum of 40.
			bar.setMaximum(total * operationsPerFile);
			bar.setIndeterminate(indeterminateProgress);
			bar.setValue (0);
			this.setResizable (false);
			Container pg = this.getContentPane();
			pg.setLayout (null);

			// With a total of 0 the bar gets an arbitrary 500 steps and the label is never added.
			if (total == 0) {
				bar.setMaximum(500);
				showLabel = false;
			}
			else {
				pg.add (label);
				showLabel = true;
			}

			if (this.labelCanChange) {
				Font f = label.getFont();
				f = f.deriveFont (Font.BOLD);
				label.setFont(f);
			}

			pg.add (bar);

			if (cancel) {
				pg.add (button);
				button.addActionListener (this);
			}

			// The close box does not close the window directly; windowClosing asks for
			// confirmation first.
			this.setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);
			this.addWindowListener (this);

			Dimension d = this.getPreferredSize();
			Rectangle iWindow;

			// within or beyond parent boundaries
			if (IDE.theFrame.isVisible()) {
				iWindow = IDE.theFrame.getBounds();
			}
			else {
				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				iWindow = new Rectangle (0, 0, dim.width, dim.height);
			}
			// Centered on the IDE frame if it is visible, otherwise on the screen, and clamped so
			// it never goes off the top-left corner.
			this.setBounds (Math.max (0, iWindow.x + (iWindow.width - d.width)/2), Math.max (0, iWindow.y + (iWindow.height - d.height)/2), d.width, d.height);
			this.validate();
		}

		/**
		 * When the button is clicked, the background thread is interrupted and the dialog closed,
		 * unless an active source control system handles the abort itself.
		 *
		 * @param ae the ActionEvent passed in from the source
		 */
		public void actionPerformed (ActionEvent ae) {

			// An active source control system can handle the abort itself; it returns true to keep
			// the dialog open and the thread running.
			if ((SourceControl.sourceControlSystem == null) || ! SourceControl.sourceControlSystem.abort() ) {
				BackgroundHandler.abort();
				setVisible(false);
				dispose();
			}
		}
		/**
		 * Does our layout.
		 */
		public void doLayout() {
			super.doLayout();
			Dimension iDimen = this.getSize();
			Insets ins = getInsets();

			Dimension l1 = label.getPreferredSize();
			Dimension p1 = bar.getPreferredSize();
			Dimension b1 = button.getPreferredSize();
			int nextY = GAP;

			iDimen.width = iDimen.width - ins.left - ins.right;
			iDimen.height = iDimen.height - ins.top - ins.bottom;

			// only a label if we know how many there are
			if (showLabel) {
				label.setBounds ((iDimen.width-l1.width)/2, nextY, l1.width, l1.height);
				nextY +=  l1.height + GAP;
			}

			bar.setBounds ((iDimen.width-p1.width)/2, nextY, p1.width, p1.height);

			if (canCancel) {
				nextY += p1.height + GAP;
			    button.setBounds ((iDimen.width-b1.width)/2, nextY, b1.width, b1.height);
			}

		}
		/**
		 * Increments count and updates the progress bar. However if the count has already
		 * reached the maximum then it is not incremented and the progress bar is not updated.
		 */
		void incrementCount () {
			// Capped at total times operations per file; with a total of 0 it never advances.
			if (count < (total * operationsPerFile)) {
				count ++;
				// Integer division: the file count only rises after every operationsPerFile calls,
				// for example 7 calls / 4 = 1 file.
				int numberDone = count / operationsPerFile;
				String progressMessage = IDEMsg.getMessage("ProgressMessage",
														   new Object[] { caption, Integer.toString(numberDone), Integer.toString(total) });
				label.setText(progressMessage);
				bar.setValue (count);
			}
		}
		/**
		 * Computes our preferred size to allow enough room for label, progress bar and
		 * button.
		 *
		 * @return the preferred Dimension
		 */
		public Dimension getPreferredSize() {
			Dimension superPref = super.getPreferredSize();
			Dimension l1 = label.getPreferredSize();
			Dimension p1 = bar.getPreferredSize();
			Dimension b1 = button.getPreferredSize();
			Insets ins = getInsets();
			int w1 = Math.max (Math.max (l1.width, p1.width), b1.width);
			// The extra 30 px leaves room for the title bar on top of the insets.
			int h1 = p1.height + ins.top + ins.bottom + (2 * GAP) + 30;

			if (showLabel) {
				h1 += GAP + l1.height;
			}

			if (canCancel) {
				h1 += GAP + b1.height;
			}

			h1 = Math.max (superPref.height, h1);

			if (this.labelCanChange) {
				w1 = Math.max(w1, 400);
			}

			// The width is at least twice the height, so the dialog never looks tall and narrow.
			return (new Dimension (Math.max (superPref.width, Math.max(w1, h1 * 2)), h1));
		}
		/**
		 * Sets the text of the label to the new label text.
		 */
		void setLabelText (String newLabel) {
			label.setText(newLabel);
			// Revalidates so that the null layout reapplies bounds sized to the new text.
			invalidate();
			validate();
		}
		/**
		 * Sets our progress bar to the total.
		 */
		void setToMax () {
			label.setText(caption + " " + total + " of " + total + " objects.");
			// Sets the bar to total, not total times operations per file, so with more than one
			// operation per file the bar stops short of full.
			bar.setValue (total);
		}
		/**
		 * Overridden so that we can ignore the event.
		 *
		 * @param e The WindowEvent.
		 */
		public void windowActivated(WindowEvent e) {
		}
		/**
		 * Overridden so that we can ignore the event.
		 *
		 * @param e The WindowEvent.
		 */
		public void windowClosed(WindowEvent e) {
		}
		/**
		 * Asks the user to confirm the abort before closing the dialog, if the
		 * operation can be cancelled.
		 *
		 * @param e The WindowEvent.
		 */
		public void windowClosing(WindowEvent e) {
			// Without cancel permission the close box is ignored entirely.
			if (canCancel && JOptionPane.showConfirmDialog (IDE.theFrame, IDEMsg.getMessage ("AbortCommandMsg"),
																													IDEMsg.getMessage ("AbortCommandTitle"),
																													JOptionPane.YES_NO_OPTION,
																													JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.YES_OPTION) {

				setVisible(false);
				dispose();
				// Here the thread is interrupted after dispose, unlike the button, which
				// interrupts first.
				BackgroundHandler.abort();
			}
		}
		/**
		 * Overridden so that we can ignore the event.
		 *
		 * @param e The WindowEvent.
		 */
		public void windowDeactivated(WindowEvent e) {
		}

		/**
		 * Overridden so that we can ignore the event.
		 *
		 * @param e The WindowEvent.
		 */
		public void windowDeiconified(WindowEvent e) {
		}
		/**
		 * Overridden so that we can ignore the event.
		 *
		 * @param e The WindowEvent.
		 */
		public void windowIconified(WindowEvent e) {
		}

		/**
		 * Overridden so that we can ignore the event.
		 *
		 * @param e The WindowEvent.
		 */
		public void windowOpened(WindowEvent e) {
		}
	}
	/**
	 * This is the class that wraps our runnable for execution. Most of heavy lifting is taken
	 * care of by the runnable, but at the end of the run, a call is made to reset the dialog.
	 */
	static class WrapperThread extends Thread {
		/**
		 * Cleared after run so the task can be garbage collected while the thread object lives on.
		 */
		Runnable runnable;


		/**
		 * Creates a new WrapperThread.
		 *
		 * @param target The Runnable that executes.
		 */
		WrapperThread (Runnable target) {
			this.runnable = target;
			// Every background thread gets this same name.
			this.setName ("IDEBackground");
		}
		/**
		 * Overridden to execute our runnable.
		 */
		public void run() {
			boolean completed = false;
			try {
				// invokes the runnable target
				runnable.run();
				completed = true;
			} finally {
				// free up for reclamation
				runnable = null;
				// reset the dialog
				if (completed) BackgroundHandler.done();
				else BackgroundHandler.release (false);
			}
		}
	}

}
