// Stand-in for the metric SDK's configuration, as Initializer hands it out.
package com.bradalin.androidsdk.bootstrapper;

import com.bradalin.commons.uid.UIDConfigParams;

public class ConfigParams {
	private final MetricConfigParams metric = new MetricConfigParams();
	private final UIDConfigParams uid = new UIDConfigParams();

	public MetricConfigParams getMetric() {
		return metric;
	}

	public UIDConfigParams getUID() {
		return uid;
	}
}
