// Stand-in for the metric SDK's device-id settings, the type Initializer's configuration hands to
// UIDUtil. Nothing in the SDK fragments reads them.
package com.bradalin.commons.uid;

public class UIDConfigParams {
}
