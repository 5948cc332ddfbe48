/*
 * Plain stand-in for PictureSelector 1.x's util.FunctionConfig (com.yalantis.ucrop package): the picker
 * options handed to PictureConfig.init; this stand-in has none.
 */
package com.yalantis.ucrop.util;

public class FunctionConfig {
}
