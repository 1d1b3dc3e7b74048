// The list of plugin js-modules that cordova.js loads: none, the pages call cordova.exec directly.
cordova.define('cordova/plugin_list', function (require, exports, module) {
    module.exports = [];
    module.exports.metadata = {};
});
