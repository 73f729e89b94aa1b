/*
 * Turns the JSON text of a Versions object into the update library's UpdateEntity. Both parse
 * paths map isUpdate 0 to an ignorable update and any other value to a forced one. The synchronous
 * form takes hasUpdate from the JSON, while the callback form always reports an update.
 * isAsyncParser returns false, marking the parser as synchronous.
 */
package com.example.haoruidoctor.version_control;

import com.example.common.L;
import com.example.haoruidoctor.version_control.model.Versions;
import com.google.gson.Gson;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateParser;

/**
 * 自定义版本更新解析器
 */

public class CustomUpdateParser implements IUpdateParser {


    @Override
    public UpdateEntity parseJson(String json) throws Exception {

        Gson mGson = new Gson();
        // Gson returns null for null or empty input, which leads to the null return below.
        Versions mVersions = mGson.fromJson(json, Versions.class);
        if (mVersions != null) {
                L.e(Boolean.valueOf(mVersions.getIsUpdate() + "").toString());
            // The two flags always oppose: isUpdate 0 gives ignorable and not forced, while any
            // other value, such as 1, gives forced and not ignorable.
            return new UpdateEntity().setHasUpdate(mVersions.getHasUpdate())
                    .setIsIgnorable(mVersions.getIsUpdate() == 0)
                    .setVersionCode(mVersions.getVersion())
                    .setVersionName(mVersions.getVersionName())
                    .setUpdateContent(mVersions.getContent())
                    .setForce(!(mVersions.getIsUpdate() == 0))
                    .setDownloadUrl(mVersions.getUrl())
                    .setSize(mVersions.getVersionSize());
        }
        // Reached only when the JSON yielded no object.
        return null;
    }

    @Override
    public void parseJson(String json, IUpdateParseCallback callback) throws Exception {
        Gson mGson = new Gson();
        Versions mVersions = mGson.fromJson(json, Versions.class);
        if (mVersions != null) {
            // Unlike the synchronous form, hasUpdate is fixed to true here, so the JSON value of
            // that flag has no effect.
            UpdateEntity mUpdateEntity = new UpdateEntity().setHasUpdate(true)
                    .setIsIgnorable(mVersions.getIsUpdate() == 0)
                    .setVersionCode(mVersions.getVersion())
                    .setVersionName(mVersions.getVersionName())
                    .setUpdateContent(mVersions.getContent())
                    .setForce(!(mVersions.getIsUpdate() == 0))
                    .setDownloadUrl(mVersions.getUrl())
                    .setSize(mVersions.getVersionSize());
            // The callback fires only when parsing produced an object and is never called
            // otherwise.
            callback.onParseResult(mUpdateEntity);
        }

    }

    @Override
    public boolean isAsyncParser() {
        return false;
    }
}
