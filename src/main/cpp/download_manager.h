#ifndef DOWNLOAD_MANAGER_H
#define DOWNLOAD_MANAGER_H

#include <atomic>
#include <memory>
#include <string>

// What a download reports, on its worker thread. Each run ends in exactly one of
// onComplete, onStop or onFailure.
class DownloadListener {
public:
    virtual ~DownloadListener() {}
    virtual void onStart(const std::string &fileName) {}
    virtual void onProgress(int percent) {}
    virtual void onComplete() {}
    virtual void onStop(long long bytesOnDisk) {}
    virtual void onFailure(const std::string &message, int code) {}
};

// One URL downloaded into folder + file name, the name being the URL's last path segment.
class Download : public std::enable_shared_from_this<Download> {
public:
    Download(const std::string &url, const std::string &folder, std::shared_ptr<DownloadListener> listener);

    const std::string &fileName() const { return mFileName; }

    // Runs the transfer on a detached worker thread. With resume, it appends to the bytes
    // already on disk, asking the server for the rest (HTTP Range).
    void start(bool resume);

    // Ends a running transfer; the partial file stays.
    void stop() { mStopRequested = true; }

private:
    void run(bool resume);
    static int onTransferInfo(void *self, long long total, long long now, long long, long long);

    std::string mUrl;
    std::string mFilePath;
    std::string mFileName;
    std::shared_ptr<DownloadListener> mListener;
    std::atomic<bool> mStopRequested;
    long long mOffset;
    int mLastPercent;
};

#endif
