// The gateway that login.html sends its login call to (the app's own calls use ServerConfig's
// addresses). It points at the gateway stand-in on this machine (README: started on port 8080;
// a device reaches it through "adb reverse tcp:8080 tcp:8080").
var GATEWAY_URL = 'http://127.0.0.1:8080/gateway-0.0.1-SNAPSHOT/request';
