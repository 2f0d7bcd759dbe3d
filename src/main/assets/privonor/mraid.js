// MRAID 3 script that MraidView serves for "mraid.js". The ad calls window.mraid; its commands reach the
// SDK as mraid://<command>?<params> navigations (one at a time: the SDK answers each with
// mraidbridge.nativeCallComplete), and the SDK drives the state through window.mraidbridge.
(function () {
  var state = "loading", viewable = false, placementType = "inline", supported = {}, listeners = {};
  var queue = [], busy = false;
  var screenSize = { width: 0, height: 0 }, maxSize = { width: 0, height: 0 };
  var position = { x: 0, y: 0, width: 0, height: 0 };

  function fire(event) {
    var args = Array.prototype.slice.call(arguments, 1);
    (listeners[event] || []).slice().forEach(function (l) { l.apply(null, args); });
  }
  function send() {
    if (busy || queue.length === 0) return;
    busy = true;
    window.location.href = queue.shift();
  }
  function call(command, params) {
    var query = Object.keys(params || {}).map(function (k) {
      return encodeURIComponent(k) + "=" + encodeURIComponent(params[k]);
    }).join("&");
    queue.push("mraid://" + command + (query ? "?" + query : ""));
    send();
  }

  window.mraid = {
    getVersion: function () { return "3.0"; },
    getState: function () { return state; },
    isViewable: function () { return viewable; },
    getPlacementType: function () { return placementType; },
    supports: function (feature) { return supported[feature] === true; },
    getScreenSize: function () { return screenSize; },
    getMaxSize: function () { return maxSize; },
    getCurrentPosition: function () { return position; },
    getDefaultPosition: function () { return position; },
    addEventListener: function (event, listener) { (listeners[event] = listeners[event] || []).push(listener); },
    removeEventListener: function (event, listener) {
      listeners[event] = (listeners[event] || []).filter(function (l) { return listener && l !== listener; });
    },
    open: function (url) { call("open", { url: url }); },
    close: function () { call("close"); },
    expand: function (url) { call("expand", url ? { url: url } : {}); },
    resize: function () { call("resize"); },
    playVideo: function (url) { call("playVideo", { url: url }); },
    storePicture: function (url) { call("storePicture", { url: url }); },
    setOrientationProperties: function (p) { call("setOrientationProperties", p || {}); }
  };

  window.mraidbridge = {
    setState: function (s) { state = s; fire("stateChange", s); },
    setViewable: function (v) { viewable = v; fire("viewableChange", v); },
    setPlacementType: function (t) { placementType = t; },
    setSupports: function (sms, tel, calendar, storePicture, inlineVideo) {
      supported = { sms: sms, tel: tel, calendar: calendar, storePicture: storePicture, inlineVideo: inlineVideo };
    },
    setScreenSize: function (w, h) { screenSize = { width: w, height: h }; maxSize = { width: w, height: h }; },
    setCurrentPosition: function (x, y, w, h) { position = { x: x, y: y, width: w, height: h }; fire("sizeChange", w, h); },
    nativeCallComplete: function () { busy = false; send(); },
    notifyError: function (message, action) { fire("error", message, action); },
    notifyReady: function () { if (state === "loading") { state = "default"; fire("ready"); } }
  };
})();
