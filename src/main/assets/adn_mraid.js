// MRAID 3 for ADN ad WebViews. The SDK calls window.mraidbridge (MraidBridgeImpl); the ad calls
// window.mraid, whose commands reach the SDK as mraid://<command>?<params> navigations.
(function () {
  var state = 'loading', placementType = 'inline', viewable = false;
  var screenSize = { width: 0, height: 0 }, maxSize = { width: 0, height: 0 };
  var currentPosition = { x: 0, y: 0, width: 0, height: 0 }, defaultPosition = { x: 0, y: 0, width: 0, height: 0 };
  var supports = {}, listeners = {};
  var orientation = { allowOrientationChange: true, forceOrientation: 'none' };

  function fire(event) {
    var args = Array.prototype.slice.call(arguments, 1);
    (listeners[event] || []).slice().forEach(function (l) { try { l.apply(null, args); } catch (e) {} });
  }

  function call(command, params) {
    var query = Object.keys(params || {}).map(function (k) {
      return encodeURIComponent(k) + '=' + encodeURIComponent(String(params[k]));
    }).join('&');
    window.location = 'mraid://' + command + (query ? '?' + query : '');
  }

  window.mraid = {
    getVersion: function () { return '3.0'; },
    addEventListener: function (e, l) { (listeners[e] = listeners[e] || []).push(l); },
    removeEventListener: function (e, l) {
      listeners[e] = l ? (listeners[e] || []).filter(function (x) { return x !== l; }) : [];
    },
    getState: function () { return state; },
    getPlacementType: function () { return placementType; },
    isViewable: function () { return viewable; },
    getScreenSize: function () { return screenSize; },
    getMaxSize: function () { return maxSize; },
    getCurrentPosition: function () { return currentPosition; },
    getDefaultPosition: function () { return defaultPosition; },
    supports: function (feature) { return !!supports[feature]; },
    getOrientationProperties: function () { return orientation; },
    setOrientationProperties: function (p) {
      orientation = { allowOrientationChange: p.allowOrientationChange !== false, forceOrientation: p.forceOrientation || 'none' };
      call('setOrientationProperties', orientation);
    },
    useCustomClose: function () {},
    open: function (url) { call('open', { url: url }); },
    close: function () { call('close'); },
    expand: function (url) { call('expand', url ? { url: url } : {}); },
    resize: function () { call('resize', window.mraid.resizeProperties || {}); },
    setResizeProperties: function (p) { window.mraid.resizeProperties = p; },
    playVideo: function (uri) { call('playVideo', { uri: uri }); },
    storePicture: function () { fire('error', 'storePicture is not supported', 'storePicture'); },
    createCalendarEvent: function () { fire('error', 'createCalendarEvent is not supported', 'createCalendarEvent'); }
  };

  window.mraidbridge = {
    setState: function (s) { state = s; fire('stateChange', s); },
    setIsViewable: function (v) { viewable = v; fire('viewableChange', v); },
    setPlacementType: function (p) { placementType = p; },
    setScreenSize: function (w, h) { screenSize = { width: w, height: h }; },
    setMaxSize: function (w, h) { maxSize = { width: w, height: h }; },
    setCurrentPosition: function (x, y, w, h) { currentPosition = { x: x, y: y, width: w, height: h }; fire('sizeChange', w, h); },
    setDefaultPosition: function (x, y, w, h) { defaultPosition = { x: x, y: y, width: w, height: h }; },
    setSupports: function (sms, tel, calendar, storePicture, inlineVideo) {
      supports = { sms: sms, tel: tel, calendar: calendar, storePicture: storePicture, inlineVideo: inlineVideo };
    },
    notifyReadyEvent: function () { fire('ready'); },
    notifyErrorEvent: function (message, action) { fire('error', message, action); }
  };
})();
