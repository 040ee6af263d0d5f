/*
 * Response value type that only forwards return code, message and data to EAPResponseBase.
 */
package com.syrotro.app.ibike.eapext;

import com.syrotro.eap.EAPResponseBase;

public class IbikeEAPResponse extends EAPResponseBase {

    public IbikeEAPResponse(String retCode, String retMsg, String data) {
        super(retCode, retMsg, data);
    }

}
