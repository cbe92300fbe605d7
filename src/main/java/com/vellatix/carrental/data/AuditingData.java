/*
 * Audit record for a driver that pairs the audit id, status and reason with answers about driving
 * history.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuditingData {
    public int auditId;
    public int status;
    public String reason;
    //驾龄
    public int drivingYears;
    //驾照类型
    public int licenseType;
    //危险驾驶
    public int dangerousDriving;
    /**
     * Free-text detail for the flag above; each such flag has its own Detail string, which is null
     * when the key is absent.
     */
    public String dangerousDrivingDetail;
    //酒后吸毒
    public int drugDrunk;
    public String drugDrunkDetail;
    //暴力犯罪
    public int violentCrimes;
    public String violentCrimesDetail;
    //交通事故
    public int trafficAccident;
    public String trafficAccidentDetail;

}
