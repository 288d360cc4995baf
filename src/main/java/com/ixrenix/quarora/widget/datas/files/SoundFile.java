/*
 * Places .3gp audio files in a per-account sound_recorder folder under LogicConsts.PATH; the
 * constructor adds nothing to FileInfo's defaults.
 */
package com.ixrenix.quarora.widget.datas.files;

import com.ixrenix.basedatabase.user.UserProxy;

import ixrenix.software.easyinfo.consts.LogicConsts;

public class SoundFile extends FileInfo {

    @Override
    String getPrefixedPath() {
        return LogicConsts.PATH + UserProxy.getEAccount() + "sound_recorder/";
    }

    @Override
    String getFileSuffix() {
        return ".3gp";
    }

    public SoundFile() {

    }

}
