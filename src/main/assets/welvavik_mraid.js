// mraid.js of the welvavik renderer (MRAID 3, full-screen ads): the page calls mraid.*; open and close reach the
// app as mraid:// navigations, which MraidWebViewClient hands to the ad; the app calls fireReady and setViewable.
(function () {
  var listeners = {}, state = 'loading', viewable = false, placementType = 'interstitial';
  function fire(event, args) {
    (listeners[event] || []).slice().forEach(function (l) { l.apply(null, args || []); });
  }
  function command(name, query) { window.location.href = 'mraid://' + name + (query ? '?' + query : ''); }
  window.mraid = {
    getVersion: function () { return '3.0'; },
    getState: function () { return state; },
    getPlacementType: function () { return placementType; },
    isViewable: function () { return viewable; },
    addEventListener: function (event, l) { (listeners[event] = listeners[event] || []).push(l); },
    removeEventListener: function (event, l) {
      listeners[event] = (listeners[event] || []).filter(function (x) { return x !== l; });
    },
    open: function (url) { command('open', 'url=' + encodeURIComponent(url)); },
    close: function () { command('close'); },
    fireReady: function (type) { placementType = type; state = 'default'; fire('stateChange', [state]); fire('ready'); },
    setViewable: function (v) { viewable = v; fire('viewableChange', [v]); }
  };
})();
