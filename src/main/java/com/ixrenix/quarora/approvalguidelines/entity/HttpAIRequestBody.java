/*
 * Request body carrying an image URL, a picture type, a store id and rectangles on that image,
 * serialized by Gson. The rectangles go out as a JSON array under the key layerPoint.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;

public class HttpAIRequestBody {

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("picType")
    private String picType;

    @SerializedName("storeGuid")
    private String storeGuid;

    @SerializedName("layerPoint")
    private LayerPoint[] layerPoints;

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public String getStoreGuid() {
        return storeGuid;
    }

    public void setStoreGuid(String storeGuid) {
        this.storeGuid = storeGuid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public LayerPoint[] getLayerPoints() {
        return layerPoints;
    }

    public void setLayerPoints(LayerPoint[] layerPoints) {
        this.layerPoints = layerPoints;
    }

    /**
     * Static nested, so boxes can be built without an outer body and attached with setLayerPoints.
     * Each spans from (xmin, ymin) to (xmax, ymax), all sent as strings, e.g. a box from 10,20 to
     * 110,220 is xmin "10", ymin "20", xmax "110", ymax "220".
     */
    public static class LayerPoint {

        @SerializedName("xmin")
        private String xmin;

        @SerializedName("ymin")
        private String ymin;

        @SerializedName("xmax")
        private String xmax;

        @SerializedName("ymax")
        private String ymax;

        public String getXmin() {
            return xmin;
        }

        public void setXmin(String xmin) {
            this.xmin = xmin;
        }

        public String getYmin() {
            return ymin;
        }

        public void setYmin(String ymin) {
            this.ymin = ymin;
        }

        public String getXmax() {
            return xmax;
        }

        public void setXmax(String xmax) {
            this.xmax = xmax;
        }

        public String getYmax() {
            return ymax;
        }

        public void setYmax(String ymax) {
            this.ymax = ymax;
        }

    }
}
