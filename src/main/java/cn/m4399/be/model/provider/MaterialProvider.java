/*
 * Gathers the image and video materials parsed from ad server responses into one list.
 * checkResponse compares the response code. parseMaterials adds each supported material to the
 * list without clearing it, so parsing twice keeps both batches.
 */
package cn.m4399.be.model.provider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.be.model.material.BeMaterial;
import cn.m4399.be.model.material.ImageMaterial;
import cn.m4399.be.model.material.VideoMaterial;
import logging.core.Logger;

/**
 * The materials of an ad server answer: {"code": 200, "data": [material, ...]}, each material an
 * image (type 1) or a video (type 4).
 */
public class MaterialProvider {
    private final List<BeMaterial> materials = new ArrayList<>();

    public boolean checkResponse(int expectedCode, JSONObject response) {
        // A missing code reads as -1, so it never matches a positive expected code such as 200.
        return response.optInt("code", -1) == expectedCode;
    }

    public void parseMaterials(JSONObject response) {
        JSONArray data = response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject material = data.optJSONObject(i);
            // An entry that is not an object is read as type 0 instead of being dereferenced.
            int type = material == null ? 0 : material.optInt("type");
            if (type == BeMaterial.MATERIAL_TYPE_IMG) {
                materials.add(new ImageMaterial(material));
            } else if (type == BeMaterial.MATERIAL_TYPE_VIDEO) {
                materials.add(new VideoMaterial(material));
            } else {
                Logger.warn("Material of unsupported type skipped: %s", material);
            }
        }
    }

    public List<BeMaterial> getMaterials() {
        return materials;
    }
}
