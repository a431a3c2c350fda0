package com.velretra.base.bean;

import java.io.Serializable;

/**
 * The base of the app's data classes: they travel in intents and bundles.
 */
public class BaseBean implements Serializable {
}
