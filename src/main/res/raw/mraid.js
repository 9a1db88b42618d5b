// The page's mraid object, fed by MRAIDBridge through mraidbridge.
(function () {
  if (window.mraid) {
    return;
  }

  var state = "loading";
  var placementType = "inline";
  var viewable = false;
  var screenSize = { width: 0, height: 0 };
  var maxSize = { width: 0, height: 0 };
  var defaultPosition = { x: 0, y: 0, width: 0, height: 0 };
  var currentPosition = { x: 0, y: 0, width: 0, height: 0 };
  var listeners = {};
  var commands = [];
  var pending = null;

  function fire(event) {
    var args = Array.prototype.slice.call(arguments, 1);
    var list = (listeners[event] || []).slice();

    for (var i = 0; i < list.length; i++) {
      list[i].apply(null, args);
    }
  }

  // Commands reach native one at a time: the next waits for the last one's answer.
  function sendNext() {
    if (pending !== null || commands.length === 0) {
      return;
    }
    pending = commands.shift();

    var iframe = document.createElement("iframe");

    iframe.src = "mraid://" + pending;
    iframe.style.display = "none";

    (document.body || document.documentElement).appendChild(iframe);
  }

  function call(command) {
    commands.push(command);
    sendNext();
  }

  function answered(command) {
    if (command === pending) {
      pending = null;
      sendNext();
    }
  }

  window.mraid = {
    getVersion: function () { return "2.0"; },
    getState: function () { return state; },
    getPlacementType: function () { return placementType; },
    isViewable: function () { return viewable; },
    getScreenSize: function () { return screenSize; },
    getMaxSize: function () { return maxSize; },
    getDefaultPosition: function () { return defaultPosition; },
    getCurrentPosition: function () { return currentPosition; },
    getSize: function () { return { width: currentPosition.width, height: currentPosition.height }; },
    addEventListener: function (event, listener) {
      (listeners[event] = listeners[event] || []).push(listener);
    },
    removeEventListener: function (event, listener) {
      var list = listeners[event] || [];

      if (listener === undefined) {
        delete listeners[event];
      } else if (list.indexOf(listener) >= 0) {
        list.splice(list.indexOf(listener), 1);
      }
    },
    close: function () { call("close"); },
    expand: function () { call("expand"); }
  };

  window.mraidbridge = {
    setState: function (newState) {
      var changed = newState !== state;

      state = newState;
      if (changed) {
        fire("stateChange", state);
      }
    },
    notifyReadyEvent: function () { fire("ready"); },
    setIsViewable: function (isViewable) {
      if (isViewable !== viewable) {
        viewable = isViewable;
        fire("viewableChange", viewable);
      }
    },
    nativeCallComplete: function (command) {
      fire(command);
      answered(command);
    },
    setScreenSize: function (width, height) { screenSize = { width: width, height: height }; },
    setMaxSize: function (width, height) { maxSize = { width: width, height: height }; },
    notifySizeChangeEvent: function (width, height) { fire("sizeChange", width, height); },
    notifyErrorEvent: function (message, action) {
      fire("error", message, action);
      answered(action);
    },
    setPlacementType: function (type) { placementType = type; },
    setDefaultPosition: function (x, y, width, height) {
      defaultPosition = { x: x, y: y, width: width, height: height };
    },
    setCurrentPosition: function (x, y, width, height) {
      currentPosition = { x: x, y: y, width: width, height: height };
    }
  };
})();
