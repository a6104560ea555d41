package org.ixmevex.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.ixmevex.Activator;
import org.ixmevex.l10n.Bundle;

/**
 * The preference page used for editing the HTTP proxy preferences.
 * 
 * 
 */
public final class ProxyPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage,
        SelectionListener {

    /** The HTTP proxy host field editor */
    private transient StringFieldEditor httpProxyHost;

    /** The HTTP proxy port field editor */
    private transient IntegerFieldEditor httpProxyPort;

    /**
     * Constructor.
     */
    public ProxyPreferencePage() {
        super(FieldEditorPreferencePage.GRID);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.preference.FieldEditorPreferencePage#createControl(org.
     * eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(final Composite parent) {
        super.createControl(parent);
        getDefaultsButton().setText(Bundle.buttonDefaultsText);
        getDefaultsButton().addSelectionListener(this);
        getApplyButton().setText(Bundle.buttonApplyText);
    }

    /**
     * Creates the field editors. Field editors are abstractions of the common
     * GUI blocks needed to manipulate various types of preferences. Each field
     * editor knows how to save and restore itself.
     */
    @Override
    protected void createFieldEditors() {

        // create the parent
        final Composite cmp = getFieldEditorParent();

        final String[][] labelAndValues = { { Bundle.labelOptionNoProxy, IProxyPreferences.PROXY_SET_FALSE },
                { Bundle.labelOptionUseProxy, IProxyPreferences.PROXY_SET_TRUE } };

        // Field editor for selecting whether a proxy is used
        final RadioGroupFieldEditor useProxy = new RadioGroupFieldEditor(IProxyPreferences.PROXY_SET,
                Bundle.labelUseProxy, 1, labelAndValues, cmp);

        // Define the host and port fields
        this.httpProxyHost = new StringFieldEditor(IProxyPreferences.HTTP_PROXY_HOST, Bundle.labelHttpProxyHost, cmp);
        this.httpProxyPort = new IntegerFieldEditor(IProxyPreferences.HTTP_PROXY_PORT, Bundle.labelHttpProxyPort, cmp);

        // add the fields
        addField(useProxy);
        addField(this.httpProxyHost);
        addField(this.httpProxyPort);
        updateFields(null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.IWorkbenchPreferencePage#init(org.eclipse
     * .ui.IWorkbench)
     */
    @Override
    public void init(final IWorkbench workbench) {
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.preference.PreferencePage#propertyChange(org.eclipse.
     * jface.util.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        super.propertyChange(event);
        // only the radio group's choice enables or disables the host and port fields
        if (event.getSource() instanceof RadioGroupFieldEditor) {
            updateFields(event);
        }
    }

    /**
     * This method updates the proxy server fields based on the choices the user
     * made on the proxy preference page. The method sets the
     * <code>setEnabled</code> property based on the choice made.
     * 
     * @param event
     *            the property change event
     */
    private void updateFields(final PropertyChangeEvent event) {
        final Composite parent = getFieldEditorParent();
        final IPreferenceStore preferenceStore = getPreferenceStore();
        String value = preferenceStore.getString(IProxyPreferences.PROXY_SET);

        if (event != null) {
            value = String.valueOf(event.getNewValue());
        }

        // If we pick <code>PROXY_SET_TRUE</code> then we have to configure an
        // http proxy
        // server, otherwise we just ignore the choice.
        if (IProxyPreferences.PROXY_SET_TRUE.equals(value)) {
            this.httpProxyHost.setEnabled(true, parent);
            this.httpProxyPort.setEnabled(true, parent);
        } else if (IProxyPreferences.PROXY_SET_FALSE.equals(value)) {
            this.httpProxyHost.setEnabled(false, parent);
            this.httpProxyPort.setEnabled(false, parent);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse
     * .swt.events.SelectionEvent)
     */
    @Override
    public void widgetDefaultSelected(final SelectionEvent event) {

        // not implemented
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt
     * .events.SelectionEvent)
     */
    @Override
    public void widgetSelected(final SelectionEvent event) {
        final IPreferenceStore preferenceStore = getPreferenceStore();
        final String oldValue = preferenceStore.getString(IProxyPreferences.PROXY_SET);
        final String newValue = preferenceStore.getDefaultString(IProxyPreferences.PROXY_SET);
        final PropertyChangeEvent changeEvent = new PropertyChangeEvent(this, IProxyPreferences.PROXY_SET, oldValue, newValue);
        updateFields(changeEvent);
    }
}
