/*
 * Chains the unit id and the targeting request for a load.
 */
package cn.m4399.be.api;

public interface RequestBuilder {
    RequestBuilder withUnitId(String unitId);

    RequestBuilder withRequest(BeRequest beRequest);
}
