cordova.define('cordova/plugin_list', function(require, exports, module) {
  module.exports = [];
  module.exports.metadata = {
    "cordova-plugin-awake": "1.0.0",
    "cordova-plugin-bluetooth-setting": "1.0.0",
    "cordova-plugin-brightness-adjustment": "1.0.0",
    "cordova-plugin-shake-it": "1.0.0",
    "cordova-plugin-vibration": "1.0.0",
    "cordova-plugin-videoplayer": "1.0.0",
    "cordova-plugin-crash-log": "1.0.0"
  };
});
