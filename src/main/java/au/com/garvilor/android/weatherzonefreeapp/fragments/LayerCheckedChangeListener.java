/*
 * Reacts to a layer check box in the radar layers dialog by storing the layer's visibility under
 * its numeric key and raising the dialog's change flags, which LayersDoneClickListener reports
 * later. The id of the bound check box decides which extra flag is raised. It also decides which
 * tag goes to the layers listener straight away. One instance is made per check box, and it holds
 * that box and its layer key.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import au.com.garvilor.android.weatherzoneplus.R;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class LayerCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final RadarLayersDialogFragment2 layersFragment;
    /**
     * This is the layer key given to AppPreferences.setRadarLayerVisibility, as chosen by
     * RadarLayersDialogFragment2.bindLayerCheckBox.
     */
    final int layerIdentifier;
    final CheckBox checkBox;

    LayerCheckedChangeListener(RadarLayersDialogFragment2 layersFragment, int layerIdentifier, CheckBox checkBox) {
        this.layersFragment = layersFragment;
        this.layerIdentifier = layerIdentifier;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean selected) {
        AppLog.logDebug(Log.DEBUG,"GarvilorRadarLayersGISDialogFragment", "Checked: " + layerIdentifier);
        // The preference is stored before any flag is set, so it holds the new state even when no
        // layers listener is registered.
        AppPreferences.getInstance().setRadarLayerVisibility(layersFragment.getActivity(), layerIdentifier, selected);
        // This flag is raised for every box. The current location box matches no case below, so it
        // raises only this flag.
        layersFragment.layersChanged = true;

        // The kind of layer that changed is taken from the check box id

        switch (checkBox.getId()) {
        // The lightning, obf, radar and satellite boxes all mark image data as changed, while
        // traffic has its own flag.
        case R.id.radar_layers_checkbox_lightning:
            layersFragment.imageLayersChanged = true;
            AppLog.logDebug(Log.DEBUG, "GarvilorRadarLayersGISDialogFragment",
                    "Image data layers changed");
            break;
        case R.id.radar_layers_checkbox_obf:
            layersFragment.imageLayersChanged = true;
            AppLog.logDebug(Log.DEBUG, "GarvilorRadarLayersGISDialogFragment",
                    "Image data layers changed");
            break;
        case R.id.radar_layers_checkbox_radar:
            layersFragment.imageLayersChanged = true;
            AppLog.logDebug(Log.DEBUG, "GarvilorRadarLayersGISDialogFragment",
                    "Image data layers changed");
            break;
        case R.id.radar_layers_checkbox_satellite:
            layersFragment.imageLayersChanged = true;
            AppLog.logDebug(Log.DEBUG, "GarvilorRadarLayersGISDialogFragment",
                    "Image data layers changed");
            break;
        case R.id.radar_layers_checkbox_traffic:
            layersFragment.trafficChanged = true;
            break;
        default:
            break;
        }

        // The tag stays empty for an id with no case, such as the current location box, and an
        // empty tag skips the callback below.
        String layerTag = "";
        switch (checkBox.getId()) {
        case R.id.radar_layers_checkbox_lightning:
            layerTag = "lightning";
            break;
        case R.id.radar_layers_checkbox_obf:
            layerTag = "obf";
            break;
        case R.id.radar_layers_checkbox_radar:
            layerTag = "radar";
            break;
        case R.id.radar_layers_checkbox_satellite:
            layerTag = "satellite";
            break;
        case R.id.radar_layers_checkbox_traffic:
            layerTag = "traffic";
            break;
        default:
            break;
        }
        // For example, unchecking the traffic box sends ("traffic", false), while toggling the
        // current location box sends nothing here.
        if (!TextUtils.isEmpty(layerTag) &&
                layersFragment.layersListener != null) {
            layersFragment.layersListener.onLayerToggled(layerTag, selected);
        }
    }
}
