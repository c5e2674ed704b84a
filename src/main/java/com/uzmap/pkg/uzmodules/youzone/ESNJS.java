/*
 * Holds the JavaScript that pages using this module run, plus a character escaper that lets JSON
 * text sit inside a quoted JavaScript string literal. The script defines window.YYEsnBridge, whose
 * do method sends an action name and parameters to the native module's call method and routes the
 * reply to success, fail and complete callbacks. It also defines window.WebViewJavascriptBridge,
 * whose message entry point runs a page handler and answers through the module's callback method.
 * Native code uses quote to embed each message it passes to that entry point.
 */
package com.uzmap.pkg.uzmodules.youzone;

import android.text.TextUtils;

/** 专用于esn消息通知js的转义。简单JSON通用 */
class ESNJS {

    /**
     * The script returns at once if window.YYEsnBridge already exists, so a second injection keeps
     * the first instance and its registered handlers. A function passed as parameters.callback is
     * registered as handler 'cb_' + action, and that name replaces the function before sending. A
     * reply whose error_code is the string '0' reaches success with its data. Any other code
     * reaches fail with errCode, errDescription and data. A reply that throws while being handled
     * yields errCode '1002', and complete runs after every reply. Incoming messages look up
     * handlerName among registered handlers first, then on window.
     */
    final static String JS =
        ";(function () {   if (window.YYEsnBridge) return;    var util = {         isObject: function (o) {            return Object.prototype.toString.call(o) === '[object Object]';        }     };     function YYEsnBridge() {         this.version = '1.0.2';    };     YYEsnBridge.prototype.ready = function (callback) {         if (window.api) {            typeof callback === 'function' && callback();        } else {            document.addEventListener('apiready', function() {                typeof callback === 'function' && callback();            }, false);        }    };     YYEsnBridge.prototype.config = function (parameters) {         if (!util.isObject(parameters)) {             throw new Error('参数格式不正确');        }         if (!parameters.signature || !parameters.agentId || !parameters.timeStamp) {             throw new Error('必要参数不存在');        }         this.do('config', parameters);    };     YYEsnBridge.prototype.registerLifeCycle = function (parameters) {         if (!util.isObject(parameters)) {             throw new Error('参数格式不正确');        }         var onShow = parameters.onShow;        if (onShow && typeof onShow === 'function') {            api.addEventListener({                name:'viewappear'            }, function(ret){                onShow();            });        }        var onHide = parameters.onHide;        if (onHide && typeof onHide === 'function') {            api.addEventListener({                name:'viewdisappear'            }, function(ret){                onHide();            });        }    };     YYEsnBridge.prototype.registerHandler = function (parameters) {         if (!util.isObject(parameters)) {             throw new Error('参数格式不正确');        }         for (var key in parameters) {             if (Object.prototype.hasOwnProperty.call(parameters, key)) {                window.WebViewJavascriptBridge.registerHandler(key, parameters[key]);            }         }     };    YYEsnBridge.prototype.do = function (action, parameters) {         if (action === '' || typeof action !== 'string') {             throw new Error('参数格式不正确');        }         if (!util.isObject(parameters)) {             parameters = {};        }         try {            if (typeof parameters.callback === 'function') {                var handlerName = 'cb_' + action;                window.WebViewJavascriptBridge.registerHandler(handlerName, parameters.callback);                parameters.callback = handlerName;            }            var youZone = api.require('youZone');            youZone.call({                name: action,                param: parameters            }, function(res) {                try {                    if (!util.isObject(res)) {                        res = JSON.parse(res);                    }                    if (res.error_code === '0') {                        typeof parameters.success === 'function' && parameters.success(res.data);                    } else {                        var resultData = {};                        resultData.errCode = res.error_code;                        resultData.errDescription = res.error_description;                        resultData.data = res.data;                        typeof parameters.fail === 'function' && parameters.fail(resultData);                    }                } catch (e) {                    var resultData = {};                    resultData.errCode = '1002';                    resultData.errDescription = 'data parse error';                    typeof parameters.fail === 'function' && parameters.fail(resultData);                }                typeof parameters.complete === 'function' && parameters.complete();            });        } catch (e) {             throw new Error('参数格式不正确');         }     };    window.YYEsnBridge = new YYEsnBridge();    var messageHandlers = {};    function registerHandler(handlerName, handler) {        messageHandlers[handlerName] = handler;    };    function _handleMessage(messageJSON) {        try {            var message = JSON.parse(messageJSON);            var responseCallback;            if (message.callbackId) {                responseCallback = function(responseData) {                    var youZone = api.require('youZone');                    youZone.callback({                        responseId: message.callbackId,                        responseData: responseData                    });                }            }            var handlerName = message.handlerName;            var handler = messageHandlers[handlerName];            if (!handler) {                handler = window[handlerName];            }            typeof handler === 'function' && handler(message.data, responseCallback);        } catch (e) {            console.log(e.message);        }    };    window.WebViewJavascriptBridge = {        registerHandler: registerHandler,        _handleMessageFromObjC: _handleMessage    };})();";

    /**
     * Escapes character by character so the result can sit inside a single- or double-quoted
     * JavaScript literal and be read back as the same text. Null or empty input is returned
     * unchanged, not as an empty builder result.
     */
    public static synchronized String quote(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        StringBuilder sb = new StringBuilder();
        int len = string.length();
        for (int i = 0; i < len; i += 1) {
            char c = string.charAt(i);
            switch (c) {
                // Backslash, both quote marks and slash get a leading backslash. For example,
                // {"a":"x/y"} becomes {\"a\":\"x\/y\"}. Escaping the single quote is what lets
                // makescript wrap the text in single quotes.
                case '\\':
                case '\"':
                case '\'':
                case '/':
                    sb.append('\\');
                    sb.append(c);
                    break;
                // These five control characters use their short escapes rather than the hex form
                // below.
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < ' ') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
