/*
 * Passes the plugin's last arguments, as JSON text, to the static listener when both are set.
 */
package com.telvavo.adouble.aidr.cordova;

class MenuDispatchRunnable implements Runnable{

    final Pactera plugin;

    MenuDispatchRunnable(Pactera plugin){this.plugin = plugin;}

    @Override
    public void run() {
        if(plugin.args != null && Pactera.pluginListener!=null){
            Pactera.pluginListener.onMessage(plugin.args.toString());
        }
    }

}
