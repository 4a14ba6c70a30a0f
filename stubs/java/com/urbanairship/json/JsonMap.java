// Stands in for Urban Airship's JsonMap (not served): the type of a component's remote config (no remote
// config reaches this machine, so none is made).
package com.urbanairship.json;

public class JsonMap {
}
