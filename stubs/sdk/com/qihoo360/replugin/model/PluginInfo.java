// Stand-in for Qihoo360 RePlugin (PluginInfo): the record of an installed plug-in, which
// RePlugin.install returns. This host installs none, so callers only see null.
package com.qihoo360.replugin.model;

public class PluginInfo {
}
