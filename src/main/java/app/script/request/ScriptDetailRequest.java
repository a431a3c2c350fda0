/*
 * Asks for one shared script by map id; the answer's data is mapped into a CloudScript.
 */
package app.script.request;

import app.net.BaseRequest;

import app.data.CloudScript;

/**
 * One shared script; code -99 when it does not exist.
 */
public class ScriptDetailRequest extends BaseRequest<CloudScript> {

    @Override
    public String getPath() {
        return "/api/script/detail";
    }

    public void setMapId(String mapId) {
        params.put("mapId", mapId);
    }
}
