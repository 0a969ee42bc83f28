# Shared helper for the device stand-ins (adb, emulator, xcrun, inapp-sdk): the state folder and its devices.json.
import contextlib, fcntl, json, os, shutil, sys

HERE = os.path.dirname(os.path.abspath(__file__))


def state_dir():
    d = os.environ.get("DEVTOOL_DEVICE_STATE") or os.path.join(os.environ.get("TMPDIR") or "/tmp", "devtool-devices")
    os.makedirs(d, exist_ok=True)
    return d


@contextlib.contextmanager
def devices():
    """Yields the parsed devices.json under an exclusive lock; writes it back (atomically) if it was changed."""
    d = state_dir()
    path = os.path.join(d, "devices.json")
    with open(os.path.join(d, ".lock"), "w") as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        if not os.path.exists(path):
            shutil.copyfile(os.path.join(HERE, "devices-seed.json"), path)
        with open(path, encoding="utf-8") as f:
            data = json.load(f)
        before = json.dumps(data, sort_keys=True)
        yield data
        if json.dumps(data, sort_keys=True) != before:
            with open(path + ".tmp", "w", encoding="utf-8") as f:
                json.dump(data, f, indent=2)
            os.replace(path + ".tmp", path)


def fail(msg):
    print(msg, file=sys.stderr)
    sys.exit(1)
