package lotus.tunnelf.fragments;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Shows one preference XML, or a nested screen of it. The hosting activity is told once the
 * preferences exist.
 */
public class PrefsFragment extends PreferenceFragmentCompat {
    private static final String ARG_XML = "xml";
    private static final String ARG_TITLE = "title";
    /**
     * The fragment on show.
     */
    public static PrefsFragment m_currentInstance;

    public interface OnPreferenceCreated {
        void postPreferenceCreation();
    }

    public static PrefsFragment newInstance(int xml) {
        return newInstance(null, xml);
    }

    public static PrefsFragment newInstance(String title, int xml) {
        PrefsFragment fragment = new PrefsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_XML, xml);
        arguments.putString(ARG_TITLE, title);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A fragment made with only the PREFERENCE_ROOT argument shows that screen of the XML on show.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Bundle arguments = requireArguments();
        if (!arguments.containsKey(ARG_XML))
            arguments.putInt(ARG_XML, m_currentInstance.requireArguments().getInt(ARG_XML));
        setPreferencesFromResource(arguments.getInt(ARG_XML), rootKey);
        if (arguments.getString(ARG_TITLE) != null)
            requireActivity().setTitle(arguments.getString(ARG_TITLE));

        m_currentInstance = this;
        if (getActivity() instanceof OnPreferenceCreated)
            ((OnPreferenceCreated) getActivity()).postPreferenceCreation();
    }
}
