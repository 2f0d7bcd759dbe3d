// Stand-in for BidMachine's AdExtension protobuf message (io.bidmachine:ads, not on a registry): the rendering phases of an ad, written to and read from bytes (as JSON here).
package io.bidmachine.protobuf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AdExtension {
    private final RenderingConfiguration renderingConfiguration;

    public AdExtension(RenderingConfiguration renderingConfiguration) {
        this.renderingConfiguration = renderingConfiguration;
    }

    /**
     * Null here when the message had none; a generated protobuf getter gives the default instance.
     */
    public RenderingConfiguration getRenderingConfiguration() {
        return renderingConfiguration;
    }

    /**
     * Writes JSON, unlike a protobuf message, which writes its binary wire format; parseFrom here
     * expects that JSON.
     */
    public byte[] toByteArray() {
        try {
            JSONArray phases = new JSONArray();
            if (renderingConfiguration != null) {
                for (Phase phase : renderingConfiguration.getPhasesList()) {
                    JSONArray ads = new JSONArray();
                    for (Asset asset : phase.getAdsList()) {
                        ads.put(new JSONObject().put("name", asset.getName()).put("source", asset.getSource()));
                    }
                    phases.put(new JSONObject().put("ads", ads));
                }
            }
            JSONObject message = new JSONObject();
            if (renderingConfiguration != null) {
                message.put("renderingConfiguration", new JSONObject().put("phases", phases));
            }
            return message.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AdExtension parseFrom(byte[] data) throws JSONException {
        JSONObject message = new JSONObject(new String(data, StandardCharsets.UTF_8));
        JSONObject configuration = message.optJSONObject("renderingConfiguration");
        if (configuration == null) {
            return new AdExtension(null);
        }
        List<Phase> phases = new ArrayList<>();
        JSONArray phasesJson = configuration.optJSONArray("phases");
        for (int i = 0; phasesJson != null && i < phasesJson.length(); i++) {
            List<Asset> ads = new ArrayList<>();
            JSONArray adsJson = phasesJson.getJSONObject(i).optJSONArray("ads");
            for (int j = 0; adsJson != null && j < adsJson.length(); j++) {
                JSONObject ad = adsJson.getJSONObject(j);
                ads.add(new Asset(ad.optString("name"), ad.optString("source")));
            }
            phases.add(new Phase(ads));
        }
        return new AdExtension(new RenderingConfiguration(phases));
    }

    public static class RenderingConfiguration {
        private final List<Phase> phases;

        public RenderingConfiguration(List<Phase> phases) {
            this.phases = phases;
        }

        public List<Phase> getPhasesList() {
            return phases;
        }
    }

    public static class Phase {
        private final List<Asset> ads;

        public Phase(List<Asset> ads) {
            this.ads = ads;
        }

        public List<Asset> getAdsList() {
            return ads;
        }
    }

    public static class Asset {
        private final String name;
        private final String source;

        public Asset(String name, String source) {
            this.name = name;
            this.source = source;
        }

        public String getName() {
            return name;
        }

        public String getSource() {
            return source;
        }
    }
}
