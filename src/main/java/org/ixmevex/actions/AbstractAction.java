package org.ixmevex.actions;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.ixmevex.Activator;
import org.ixmevex.dialogs.L10nMessageDialog;
import org.ixmevex.l10n.Bundle;

/**
 * Abstract base class for actions which performs some lengthy operations.
 * 
 */
public abstract class AbstractAction extends Action
{
	
	/**
	 * Log object.
	 */
	protected static final ILog LOG = Activator.getDefault().getLog();
	
	/**
	 * Rule to avoid running this {@link Job} in parallel.
	 */
	public static final class MutexRule implements ISchedulingRule
	{
		
		/**
		 * The singleton instance.
		 */
		public static final MutexRule INSTANCE = new MutexRule();
		
		@Override
		public boolean contains(final ISchedulingRule rule)
		{
			// Only this singleton counts as contained, so no other rule can be nested inside it.
			if (rule == this)
			{
				return true;
			}
			return false;
		}
		
		@Override
		public boolean isConflicting(final ISchedulingRule rule)
		{
			// Any two jobs holding INSTANCE conflict, so all actions derived from this class run
			// one at a time, not just repeated runs of one action.
			if (rule == this)
			{
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Default constructor.
	 */
	public AbstractAction()
	{
		// This runs inside the superclass constructor, before subclass fields and instance
		// initializers are set, so getLabel must not depend on them.
		setText(getLabel());
	}
	
	/**
	 * @return The label text.
	 */
	public abstract String getLabel();
	
	/**
	 * Configure the {@link Job}.
	 * 
	 * @return <code>true</code> whether this {@link Job} has to be executed,
	 *         <code>false</code> otherwise.
	 */
	public abstract boolean onConfigureJob();
	
	/**
	 * Execute the {@link Job}
	 * 
	 * @param job
	 *          Reference to {@link Job} instance.
	 * @param monitor
	 *          Progress monitor this {@link Job} is executed on.
	 * @throws Exception
	 *           Passed on to {@link #onJobError(Exception)}.
	 */
	public abstract void onExecuteJob(final Job job, final IProgressMonitor monitor) throws Exception;
	
	/**
	 * Method called if something went wrong.
	 * 
	 * @param ex
	 *          Cause.
	 */
	public abstract void onJobError(final Exception ex);
	
	/**
	 * Reports a change that could not be stored: reloads what the database holds through
	 * {@link #onJobFinished(IStatus)}, then shows and logs the failure.
	 * 
	 * @param ex
	 *          Cause.
	 */
	protected final void onStoreError(final Exception ex)
	{
		this.onJobFinished(Status.CANCEL_STATUS);
		L10nMessageDialog.openError(null, Bundle.error, Bundle.errorStoreChanges);
		LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, Bundle.errorStoreChanges, ex));
	}
	
	/**
	 * Called at final phase.
	 * 
	 * @param status
	 *          Termination status of this {@link Job}.
	 */
	public abstract void onJobFinished(final IStatus status);
	
	/**
	 * Run this action.
	 */
	@Override
	public final void run()
	{
		super.run();
		
		// Runs on the thread that invoked run(), before any job exists. Returning false schedules
		// nothing.
		final boolean success = this.onConfigureJob();
		if (success)
		{
			final Job job = new Job(this.getLabel())
			{
				
				@Override
				protected IStatus run(final IProgressMonitor monitor)
				{
					try
					{
						// A job cancelled before it starts skips onExecuteJob but still reports
						// CANCEL and reaches onJobFinished.
						if (!monitor.isCanceled())
						{
							AbstractAction.this.onExecuteJob(this, monitor);
						}
						
						final IStatus status = monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
						monitor.done();
						
						// The finish callback runs later on the display thread, after this job has
						// already returned its status.
						Display.getDefault().asyncExec(new Runnable()
						{
							
							@Override
							public void run()
							{
								AbstractAction.this.onJobFinished(status);
							}
						});
						return status;
					}
					catch (final Exception e)
					{
						// Any exception from onExecuteJob goes to onJobError on the display
						// thread. The job reports CANCEL, and onJobFinished is not called on this
						// path.
						Display.getDefault().asyncExec(new Runnable()
						{
							
							@Override
							public void run()
							{
								AbstractAction.this.onJobError(e);
							}
						});
						
						return Status.CANCEL_STATUS;
					}
				}
			};
			
			// this rule avoids parallel execution
			job.setRule(MutexRule.INSTANCE);
			job.schedule();
		}
	}
}
